/*
 * A class that cannot be instantiated, because its only constructor is private.
 */
package jp.co.norvolin.dom.tasks;

public class Tasks {
    private Tasks() {}
}
