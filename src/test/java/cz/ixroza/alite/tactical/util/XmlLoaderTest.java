/*
 * Loads a classpath XML resource through XmlLoader, with the package as the JAXB context path, and
 * checks both values read into XmlLoaderSample.
 */
package cz.ixroza.alite.tactical.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XmlLoaderTest {

    @Test
    public void loadsJaxbDocumentFromClassPath() {
        XmlLoaderSample sample = (XmlLoaderSample) XmlLoader.loadXml("cz/ixroza/alite/tactical/util/xml-loader-sample.xml",
                "cz.ixroza.alite.tactical.util");
        assertEquals("village", sample.name);
        assertEquals(3, sample.size);
    }
}
