package fr.fentefen.lefigarov3.data.model;

/**
 * The rate-me state of this session (RateMeCommons.sRate); nothing reads it yet.
 */
public class Rate {
}
