package ch.spf.util;

/**
 * The class <code>Triple</code> is a triplet of any Object instances.
 * It can be used as a replacement of small private classes. It has
 * a meaningful name for each field and is type save. It does not use
 * any embedded type, which is not type save.
 *
 * @param <FIRST_ITEM> Instance of any class to be stored as first element in this triple.
 * @param <SECOND_ITEM> Instance of any class to be stored as second element in this triple.
 * @param <THIRD_ITEM> Instance of any class to be stored as third element in this triple.
 * @see Pair
 */
public class Triple<FIRST_ITEM, SECOND_ITEM, THIRD_ITEM> extends Pair<FIRST_ITEM, SECOND_ITEM>
{

    /**
     * Creates a new triple with the given objects as elements.
     */
    public Triple(final FIRST_ITEM a, final SECOND_ITEM b, final THIRD_ITEM c) {
        // Pair keeps the first two elements; only the third is stored here.
        super(a,b);
        this.third = c;
    }

    /**
     * Returns the third object of the properties triple.
     *
     * @return   the third object of the properties triple.
     * @see      #second()
     * @see      #first()
     */
    public THIRD_ITEM third() {
        return this.third;
    }

    /** A triple is equal if the first and second elements are
     * either equal (from equality operator == and equals() method)
     * or both of them are null. Additionally, the third
     * element of the triple must be equal to the third element of the other
     * triple. As for Strings, it is possible
     * to have two different objects which are equal by the
     * methods equality operator == and equals() method.
     */
    public boolean equals(Object o) {
        boolean result=false;
        if (o instanceof Triple)
        {
            Triple p = (Triple) o;
            // A null element matches only a null element in the other triple. Any Triple is
            // accepted, whatever its type arguments.
            if (this.first() != null) result = this.first().equals(p.first());
            else result = p.first() == this.first();
            if (this.second() != null) result &= this.second().equals(p.second());
            else result &= p.second() == this.second();
            // All three comparisons must hold, because each later result is combined with &=.
            if (this.third != null) result &= this.third.equals(p.third());
            else result &= p.third() == this.third;
        } 
        return result;
    }

    /** Combines the hash code of the pair with the hash code of the third element.
     */
    public int hashCode() {
        // OR-ing with 0 changes nothing, so a null third element leaves the pair's hash code as it
        // is.
        int result=super.hashCode();
        if(this.third==null) result|=0;
        else result^=this.third.hashCode();
        return result;
    }

    /**
     * Returns a string representation of the triple.
     * @return     a string representation of the triple.
     * @see     Object#toString()
     */
    public String toString() {
        // Null elements are written as "null", e.g. "(1,null,x)".
        String s1, s2, s3;
        if (this.first() == null)
        {
            s1 = "null";
        } else
        {
            s1 = this.first().toString();
        }
        if (this.second() == null)
        {
            s2 = "null";
        } else
        {
            s2 = this.second().toString();
        }
        if (this.third == null)
        {
            s3 = "null";
        } else
        {
            s3 = this.third.toString();
        }
        return ("("+s1+","+s2+","+s3+")");
    }

    // ----------------------------------------------------------
    //
    // Data Members (cont'ed)
    //
    // ----------------------------------------------------------


    /** Stores the third element of the triple.
     */
    private THIRD_ITEM third;

}
