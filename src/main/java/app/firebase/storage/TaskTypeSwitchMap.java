/*
 * Abstract class with no members; it cannot be instantiated and holds nothing.
 */
package app.firebase.storage;

public abstract class TaskTypeSwitchMap {

}
