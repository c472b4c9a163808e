/*
 * Contract for chiller components: init prepares one, calcuate runs one evaluation for the given
 * inlet state, and getResults returns what that run produced, next to catalog and table metadata.
 */
package ch.spf.PS4Component.chiller.component;

import ch.spf.PS4Component.HeatDrivenChiller;
import ch.spf.PS4Component.chiller.util.ChillerInputContainer;
import ch.spf.PS4Component.chiller.util.IChillerResultContainer;

import java.util.List;

public interface IChiller {

    void init();

    void calcuate(ChillerInputContainer mChillerInputContainer);
    /**
     * Returns the function name of the Type.
     * @return function-name as string
     */
    String getTypDescription();

    List<String> getTablePropertiesToHide();

    IChillerResultContainer getResults();

    HeatDrivenChiller.ChillerModel getModelTyp();

}
