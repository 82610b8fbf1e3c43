package de.lessvoid.nifty.loaderv2.types.resolver.parameter;

import de.lessvoid.xml.xpp3.Attributes;

import java.util.List;

/**
 * Applies control attributes to the named parameters, then defers to the parent resolver.
 */
public class ParameterResolverControl implements ParameterResolver {
  private ParameterResolver parent;
  private Attributes controlAttributes;

  public ParameterResolverControl(final ParameterResolver parentParam, final Attributes controlAttributesParam) {
    this.parent = parentParam;
    this.controlAttributes = controlAttributesParam;
  }

  @Override
  public Attributes resolve(final Attributes attributes) {
    Attributes result = new Attributes(attributes);
    for (Attributes.Parameter entry : getParameterSet(attributes)) {
      String key = entry.getKey();
      String value = entry.getValue();
      if (controlAttributes.isSet(key)) {
        // The entry value names the target and the entry key names the control attribute. Unset
        // keys change nothing.
        result.set(value, controlAttributes.get(key));
      }
    }
    
    // A copy of the parent's output is returned, so clearing the handed-on attributes below
    // leaves it as it is even when the parent hands them back.
    Attributes resolved = new Attributes(parent.resolve(result));
    for (Attributes.Parameter entry : getParameterSet(attributes)) {
      result.set(entry.getValue(), "");
    }
    return resolved;
  }

  private List<Attributes.Parameter> getParameterSet(final Attributes attributes) {
    return attributes.extractParameters();
  }
}
