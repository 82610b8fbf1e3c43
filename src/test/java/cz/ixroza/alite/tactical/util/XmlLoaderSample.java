package cz.ixroza.alite.tactical.util;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/** JAXB document read by XmlLoaderTest (listed in jaxb.index). */
@XmlRootElement(name = "sample")
public class XmlLoaderSample {

    @XmlAttribute
    public String name;

    @XmlElement
    public int size;
}
