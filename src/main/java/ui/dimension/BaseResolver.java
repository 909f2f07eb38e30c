/*
 * Abstract base for Resolver that adds no members and leaves resolve to subclasses.
 */
package ui.dimension;

public abstract class BaseResolver implements Resolver {
}
