package app.core;

public class hJ {
}
