package app.core;

public class Cc {
}
