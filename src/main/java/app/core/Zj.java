package app.core;

public class Zj {
}
