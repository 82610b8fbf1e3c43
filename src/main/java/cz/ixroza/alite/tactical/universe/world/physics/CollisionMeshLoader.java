package cz.ixroza.alite.tactical.universe.world.physics;

import com.bulletphysics.collision.shapes.BvhTriangleMeshShape;
import com.bulletphysics.collision.shapes.TriangleIndexVertexArray;

import cz.ixroza.alite.tactical.util.objreader.CollisionBoxesDetector;
import cz.ixroza.alite.tactical.util.objreader.Face;
import cz.ixroza.alite.tactical.util.objreader.ObjFileProcessing;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Every face becomes its own triangle with three fresh vertices. Nothing is shared, so triangle j
 * uses indices 3j, 3j+1 and 3j+2.
 */
public class CollisionMeshLoader {
	/**
	 * gets objFileProcessing and creates a triangle mesh shape for each object
	 * @param objFileProcessing result of loading obj file
	 * @return list of triangle meshes for all objects
	 */
	public static List<BvhTriangleMeshShape> createCollisionMesh(ObjFileProcessing objFileProcessing) {
		List<BvhTriangleMeshShape> shapes = new LinkedList<BvhTriangleMeshShape>();
		// Terrain must stay at index 0; Physics takes collisionMeshes.get(0) as the ground for
		// altitude raycasts.
		shapes.add(terrainLoader(objFileProcessing));
		//Load special meshes --> buildings and general meshes
		buildingsAndGeneralMeshesLoader(objFileProcessing.getCollisionDetector(),shapes);
		buildingsAndGeneralMeshesLoader(objFileProcessing.getGeneralMeshDetector(),shapes);
		return shapes;
	}
	
	/**
	 * Loads collision mesh for terrain
	 * @param objFileProcessing
	 * @return BvhTriangleMeshShape terrain collision mesh
	 */
	private static BvhTriangleMeshShape terrainLoader(ObjFileProcessing objFileProcessing) {
		
		// Vertex stride is 12 bytes and each int index is 4 bytes, so the triangle stride passed
		// below is 12.
		int vertexSize = 3 * 4; //3x float (4B) coordinates for each vertex
		int indexSize = 4;
        // The face range ends one past the last face. E.g. faces 10..19 (max 20) give 10 triangles,
        // 30 vertices, a 360-byte vertex buffer and a 120-byte index buffer.
        int vertexCount = 3 * (objFileProcessing.getBuilder().getMaxTerrainFaceIndex() - objFileProcessing.getBuilder().getMinTerrainFaceIndex()); //3 vertices per face
        int totalTriangles = objFileProcessing.getBuilder().getMaxTerrainFaceIndex() - objFileProcessing.getBuilder().getMinTerrainFaceIndex();
        
        ByteBuffer vertices = ByteBuffer.allocateDirect(vertexCount * vertexSize).order(ByteOrder.nativeOrder());
        ByteBuffer indices = ByteBuffer.allocateDirect(totalTriangles * 3 * indexSize).order(ByteOrder.nativeOrder());
        
        for(int j=0;j<totalTriangles; j++){
        	// Buffers hold three vertices per face; a face with more vertices overflows the direct
        	// buffer.
        	for (int i=0; i<objFileProcessing.getBuilder().getFaces().subList(objFileProcessing.getBuilder().getMinTerrainFaceIndex(), objFileProcessing.getBuilder().getMaxTerrainFaceIndex()).get(j).getFaceVertex().size(); i++){
        		vertices.putFloat(objFileProcessing.getBuilder().getFaces().subList(objFileProcessing.getBuilder().getMinTerrainFaceIndex(), objFileProcessing.getBuilder().getMaxTerrainFaceIndex()).get(j).getFaceVertex().get(i).getGeomVertex().x);
	        	vertices.putFloat(objFileProcessing.getBuilder().getFaces().subList(objFileProcessing.getBuilder().getMinTerrainFaceIndex(), objFileProcessing.getBuilder().getMaxTerrainFaceIndex()).get(j).getFaceVertex().get(i).getGeomVertex().y);
	        	vertices.putFloat(objFileProcessing.getBuilder().getFaces().subList(objFileProcessing.getBuilder().getMinTerrainFaceIndex(), objFileProcessing.getBuilder().getMaxTerrainFaceIndex()).get(j).getFaceVertex().get(i).getGeomVertex().z);       		
        	}
        }     
		
        for(int j=0; j<totalTriangles; j++){   	
        	indices.putInt(0+j*3); //0-2
        	indices.putInt(1+j*3);
        	indices.putInt(2+j*3);
        }
        
        TriangleIndexVertexArray indexVertexArrays = new TriangleIndexVertexArray(totalTriangles,
        		indices, indexSize * 3, vertexCount, vertices, vertexSize);
        // The true flag selects quantized AABB compression for the BVH.
        return new BvhTriangleMeshShape(indexVertexArrays, true);
	}
	
	/**
	 * Adds one shape per face set to shapes, after whatever is already there.
	 */
	private static void buildingsAndGeneralMeshesLoader(CollisionBoxesDetector cbd, List<BvhTriangleMeshShape> shapes) {
		//Get all objects
		for (int i=0; i<cbd.getFaceSets().size(); i++){	
			int vertexSize = 3 * 4; //3x float (4B) coordinates for each vertex
			int indexSize = 4;
	        // E.g. a face set of 4 faces gives 12 vertices, a 144-byte vertex buffer and a 48-byte
	        // index buffer. Faces must be triangles, as for the terrain.
	        int vertexCount = 3 * cbd.getFaceSets().get(i).size();
	        int totalTriangles = cbd.getFaceSets().get(i).size();
	        
	        ByteBuffer vertices = ByteBuffer.allocateDirect(vertexCount * vertexSize).order(ByteOrder.nativeOrder());
	        ByteBuffer indices = ByteBuffer.allocateDirect(totalTriangles * 3 * indexSize).order(ByteOrder.nativeOrder());

	        //For each object load vertices and build TriangleMesh - vertices are ordered in 3
	        //Loop through all stored vertices
	        Iterator<Face> itr = cbd.getFaceSets().get(i).iterator();
	        while(itr.hasNext()){
	        	Face face = itr.next();
	            for (int j=0; j<face.getFaceVertex().size(); j++){
	            		vertices.putFloat(face.getFaceVertex().get(j).getGeomVertex().x);
		        		vertices.putFloat(face.getFaceVertex().get(j).getGeomVertex().y);
		        		vertices.putFloat(face.getFaceVertex().get(j).getGeomVertex().z);       		
	        	}
	        }     
			
	        for(int j=0; j<cbd.getFaceSets().get(i).size(); j++){   	
	        	indices.putInt(0+j*3); //0-2
	        	indices.putInt(1+j*3);
	        	indices.putInt(2+j*3);
	        }
	        
	        TriangleIndexVertexArray indexVertexArrays = new TriangleIndexVertexArray(totalTriangles,
	        		indices, indexSize * 3, vertexCount, vertices, vertexSize);
	        shapes.add(new BvhTriangleMeshShape(indexVertexArrays, true));
		}
	}
	
}
