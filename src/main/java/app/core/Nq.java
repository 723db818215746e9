package app.core;

public class Nq {
}
