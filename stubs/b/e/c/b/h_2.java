package b.e.c.b;

/**
 * Stand-in for a shrunk annotation of an unknown library: a plain marker annotation.
 */
public @interface h_2 {
}
