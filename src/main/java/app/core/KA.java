package app.core;

public class KA {
}
