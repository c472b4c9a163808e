/*
 * Implements the extrapolation strategy as a no-op: finalize leaves the given data sets exactly as
 * they are.
 */
package ch.spf.util.ScatteredDataInterpolation.ExtrapolationStrategy;

import ch.spf.util.ScatteredDataInterpolation.DataSet;
import ch.spf.util.ScatteredDataInterpolation.NDimensionalPoint;

import java.util.ArrayList;

public class EmptyFinalizeStrategy implements ExtrapolationStrategy
{
    @Override
    public void finalize( ArrayList< DataSet< NDimensionalPoint > > dataSets )
    {
    }
}
