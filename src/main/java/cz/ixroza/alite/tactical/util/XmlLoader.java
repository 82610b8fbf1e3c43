/*
 * Unmarshals a classpath resource with JAXB, using a context built from the given package, and
 * returns the root object untyped for the caller to cast.
 */
package cz.ixroza.alite.tactical.util;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class XmlLoader {

    /**
     * Returns null on JAXBException or a failed close; other failures propagate.
     */
    public static Object loadXml(String filename, String packageName) {

        // The system class loader resolves the name; a missing resource gives a null stream, which
        // unmarshal rejects with an uncaught IllegalArgumentException.
        try (InputStream file = ClassLoader.getSystemResourceAsStream(filename)) {

            JAXBContext jc = JAXBContext.newInstance(packageName);

            Unmarshaller unmarshaller = jc.createUnmarshaller();
            return unmarshaller.unmarshal(file);

        } catch (JAXBException | IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
