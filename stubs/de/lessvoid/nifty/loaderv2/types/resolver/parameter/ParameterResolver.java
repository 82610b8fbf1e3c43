package de.lessvoid.nifty.loaderv2.types.resolver.parameter;

import de.lessvoid.xml.xpp3.Attributes;

/**
 * Stand-in for Nifty's ParameterResolver (not in the served Nifty 1.4.3): resolves the parameters of
 * an element's attributes.
 */
public interface ParameterResolver {
  Attributes resolve(Attributes attributes);
}
