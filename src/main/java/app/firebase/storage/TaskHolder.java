/*
 * Immutable wrapper that carries one AuthClient reference in a final field.
 */
package app.firebase.storage;

public final class TaskHolder {
    public final AuthClient value;

    public TaskHolder(AuthClient value) {
        this.value = value;
    }
}
