package ch.spf.PS4Designer;

/**
 * The Interface ISymbolbarState
 */
public interface ISymbolbarState {

    /**
     * Initializes the components of the symbol bar.
     */
    public void initializeComponents();

}
