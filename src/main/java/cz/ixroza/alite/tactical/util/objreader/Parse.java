/*
 * Reads OBJ text in UTF-8 line by line and feeds the builder in file order. Each line is trimmed,
 * split on whitespace and dispatched by its first token. Face lines resolve their indexes against
 * what the builder already holds, so vertices must come before the faces that use them. The reader
 * is closed even when a line throws.
 */
package cz.ixroza.alite.tactical.util.objreader;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads an OBJ stream into a Build: v, vt, vn, f (a, a/b, a/b/c, a//c), l (a street segment) and
 * g NAME (a section). Other lines (o, s, mtllib, usemtl, comments) are skipped.
 */
public class Parse {

    private final Build builder;

    public Parse(Build builder, InputStream input, String fileName) throws FileNotFoundException, IOException {
        this.builder = builder;
        // A null stream, such as a missing resource, is reported as the named file not being
        // found.
        if (input == null) {
            throw new FileNotFoundException(fileName);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // An empty line becomes a single empty token, which matches no type and is
                // skipped.
                parseLine(line.trim().split("\\s+"));
            }
        } finally {
            reader.close();
        }
    }

    private void parseLine(String[] tokens) {
        String type = tokens[0];
        if (type.equals("v")) {
            builder.addVertexGeometric(new VertexGeometric(number(tokens, 1), number(tokens, 2), number(tokens, 3)));
        } else if (type.equals("vt")) {
            builder.addVertexTexture(new VertexTexture(number(tokens, 1), number(tokens, 2)));
        } else if (type.equals("vn")) {
            builder.addVertexNormal(new VertexNormal(number(tokens, 1), number(tokens, 2), number(tokens, 3)));
        } else if (type.equals("f") || type.equals("l")) {
            Face face = new Face();
            for (int i = 1; i < tokens.length; i++) {
                face.add(faceVertex(tokens[i].split("/")));
            }
            builder.addFace(face);
        } else if (type.equals("g") && tokens.length > 1) {
            builder.startSection(tokens[1]);
        }
    }

    private static float number(String[] tokens, int i) {
        // Missing trailing numbers default to 0, so "v 1 2" gives z = 0. A malformed number throws
        // NumberFormatException.
        return i < tokens.length ? Float.parseFloat(tokens[i]) : 0;
    }

    /**
     * a, a/b, a/b/c or a//c: 1-based indexes of the geometric, texture and normal vertex
     */
    private FaceVertex faceVertex(String[] indexes) {
        FaceVertex faceVertex = new FaceVertex();
        // OBJ indexes are 1-based, so "5" becomes list index 4. get throws
        // IndexOutOfBoundsException if fewer vertices have been read by then.
        faceVertex.index = Integer.parseInt(indexes[0]) - 1;
        faceVertex.v = builder.getVertexGeometric().get(faceVertex.index);
        // In a//c the middle part is empty, so no texture is looked up while the normal still
        // comes from the third part.
        if (indexes.length > 1 && !indexes[1].isEmpty()) {
            faceVertex.t = builder.getVertexTexture().get(Integer.parseInt(indexes[1]) - 1);
        }
        if (indexes.length > 2) {
            faceVertex.n = builder.getVertexNormal().get(Integer.parseInt(indexes[2]) - 1);
        }
        return faceVertex;
    }
}
