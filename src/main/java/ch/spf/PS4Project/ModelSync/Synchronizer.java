package ch.spf.PS4Project.ModelSync;

/**
 * Interface for a Synchronization of two objects.
 */
public interface Synchronizer {
    /**
     * Transfers the current state between the two objects an implementation holds.
     */
    public void synchronize();

}
