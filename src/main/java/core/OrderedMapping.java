package core;

/**
 * A Mapping; it writes its fields in the order they were added.
 */
public class OrderedMapping extends Mapping {
}
