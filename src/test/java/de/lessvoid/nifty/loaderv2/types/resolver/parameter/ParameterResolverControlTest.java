package de.lessvoid.nifty.loaderv2.types.resolver.parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.lessvoid.xml.xpp3.Attributes;
import org.junit.Test;

public class ParameterResolverControlTest {
  @Test
  public void fillsControlParametersAndHandsOnToParent() {
    // The outer control sets "color"; the inner one sets "label" and leaves "$color" to its parent.
    ParameterResolver root = new ParameterResolver() {
      @Override
      public Attributes resolve(final Attributes attributes) {
        return new Attributes(attributes);
      }
    };
    ParameterResolver outer = new ParameterResolverControl(root, new Attributes("color", "#f00f"));
    ParameterResolver inner = new ParameterResolverControl(outer, new Attributes("label", "OK"));

    Attributes element = new Attributes("text", "$label", "backgroundColor", "$color", "width", "10px");
    Attributes resolved = inner.resolve(element);

    assertEquals("OK", resolved.get("text"));
    assertEquals("#f00f", resolved.get("backgroundColor"));
    assertEquals("10px", resolved.get("width"));
    // the element's own attributes are left as they were
    assertEquals("$label", element.get("text"));
    assertTrue(new ParameterResolverControl(root, new Attributes()).resolve(element).get("text").startsWith("$"));
    // a parent that hands back the attributes it was given keeps the filled values
    ParameterResolver same = attributes -> attributes;
    assertEquals("OK", new ParameterResolverControl(same, new Attributes("label", "OK")).resolve(element).get("text"));
  }
}
