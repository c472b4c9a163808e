package com.telralix.commons.photovoltaic.validation;

/**
 * Standard validation object able to determine if a given validation passes or fails.
 *
 * Concrete implementations should focus on extracting the input values
 * and doing the math to get us a verification boolean.
 *
 */
public abstract class Validation implements Comparable<Validation>, Cloneable {
    /**
     * A fraction of the limit. 0 means the limit must be met exactly, and 0.1 widens it by ten
     * percent.
     */
    private float mTolerance = 0;
    private int mGeneratorFieldIndex = 0;
    private int mLayoutIndex = 0;

    /**
     * Gets the name of the validation entry of the enum definition.
     *
     * @return Name of the enum entry.
     */
    public String getName() {
        return getType().name();
    }

    /**
     * Allows to specify a tolerance relative to the limit (fraction of the limit)
     *
     * @param tolerance Tolerance as a positive value.
     */
    public void setTolerance(float tolerance) {
        this.mTolerance = tolerance;
    }

    /**
     * Gets the assigned tolerance as positive value
     *
     * @return Positive value of tolerance.
     */
    public float getTolerance() {
        return mTolerance;
    }

    /**
     * Temperature that may be used for specific validator implementations
     *
     * @return temperature if specified or null otherwise.
     */
    public Float getTemperature() {
        // null means no temperature applies. Callers must check before unboxing.
        return null;
    };

    /**
     * Maximum number of strings - used for validation implementations.
     *
     * @return maximum number of strings
     */
    public int getMaxNumberOfStrings() {
        // These defaults impose no restriction. Only subclasses that override them constrain
        // string sizes.
        return Integer.MAX_VALUE;
    }

    /**
     * Minimum number of modules per string allowed.
     *
     * @return minimum number of modules per string
     */
    public int getMinNumberOfModulesPerString() {
        return 1;
    }

    /**
     * Maximum number of modules per string allowed.
     *
     * @return maximum number of modules per string
     */
    public int getMaxNumberOfModulesPerString() {
        return Integer.MAX_VALUE;
    }

    /**
     * Gets the ValidationType of that validation.
     *
     * @return ValidationType of this Validation.
     */
    public abstract ValidationType getType();

    /**
     * Gets the unit of the actual value for the validation.
     *
     * @return Unit of actual value.
     */
    public abstract ValidationUnit getUnit();

    /**
     * Gets the ValidationComponentType of that validation.
     *
     * @return ValidationComponentType of this Validation.
     */
    public abstract ValidationComponentType getComponentType();

    /**
     * Gets the name of the component.
     *
     * @return Name of the component.
     */
    public abstract String getComponentName();

    /**
     * Gets the short name of the validation without units.
     *
     * @return Short name w/o unit of the validation.
     */
    public abstract String getShortName();

    /**
     * Gets the name of the method that is called to perform the validation.
     *
     * @return Method name of this validation.
     */
    public abstract String getTestMethodName();

    /**
     * Limit of the upper/lower bound of the validation value.
     * Depending on getValidationLimitType the actual value must be greater or less than this limit.
     *
     * @return Limit of the upper/lower bound of the validation value.
     */
    public abstract float getLimit();

    /**
     * The ValidationLimitType determines which of the limits must be checked depending on an actual value.
     *
     * @return Determines on which of the limits the validation of the actual value is based.
     */
    public abstract ValidationLimitType getValidationLimitType();

    /**
     * Computes the actual value of the validation.
     *
     * @return Actual value that has to be between or exceeding the limits.
     */
    public abstract float computeActualValue();

    /**
     * Validates the actual value against the limit including tolerance.
     *
     * @return True if the validation succeeds or is not applicable.
     */
    public boolean validate() {
        // Non-applicable checks pass here and never warn in warning(), so they neither fail nor
        // flag.
        if(!isApplicable()) {
            return true;
        }
        boolean result = false;
        // A null limit type throws NullPointerException in this switch.
        switch (getValidationLimitType()) {
            case Minimum:
                // Tolerance lowers the bound. For example, a limit of 200 with tolerance 0.05
                // passes at 190 or more.
                result = computeActualValue() >= (getLimit() * (1 - getTolerance()));
                break;
            case Maximum:
                // Tolerance raises the bound. For example, a limit of 600 with tolerance 0.1
                // passes up to 660.
                result = computeActualValue() <= (getLimit() * (1 + getTolerance()));
                break;
        }
        return result;
    }

    /**
     * Evaluates if the actual value reaches the limit (at or below a minimum, at or above a maximum).
     *
     * @return Returns true if the limit is reached or false in any other case.
     */
    public boolean warning() {
        if(!isApplicable()) {
            return false;
        }

        boolean result = false;
        // The raw limit is used, without tolerance. A value of 650 against a maximum of 600 with
        // tolerance 0.1 passes validate() yet still warns. A value exactly at the limit both
        // passes and warns.
        switch (getValidationLimitType()) {
            case Minimum:
                result = computeActualValue() <= getLimit();
                break;
            case Maximum:
                result = computeActualValue() >= getLimit();
                break;
        }
        return result;
    }

    /**
     * Method for comparing a Validation with this.
     *
     * @param o Validation to compare with this.
     * @return Negative if this precedes the specified Validation or positive if it follows the specified Validation.
     */
    @Override
    public int compareTo(Validation o) {
        // Sorts by ValidationType declaration order only. Two validations of the same type compare
        // equal regardless of field or layout index.
        return this.getType().compareTo(o.getType());
    }

    /**
     * Flag indicating that the generator field index is used and has to be picked up.
     *
     * @return true if generator field index is used
     */
    public boolean isGeneratorFieldIndexUsed() {
        // Defaults to false. Subclasses that rely on the generator field index override this.
        return false;
    }

    /**
     * Index of the generator field.
     *
     * @return generator field index
     */
    public int getGeneratorFieldIndex() {
        return mGeneratorFieldIndex;
    }

    public void setGeneratorFieldIndex(int generatorFieldIndex) {
        mGeneratorFieldIndex = generatorFieldIndex;
    }

    /**
     * Reference of layout index
     *
     * @return layout index
     */
    public int getLayoutIndex() {
        return mLayoutIndex;
    }

    public void setLayoutIndex(int layoutIndex) {
        this.mLayoutIndex = layoutIndex;
    }

    /**
     * Returns true if that validation is applied.
     *
     * @return true if applicable
     */
    public boolean isApplicable() {
        return true;
    }

    @Override
    public Object clone() {
        try {
            // A shallow field copy. Validation implements Cloneable, so Object.clone does not
            // throw here.
            return super.clone();
        } catch(CloneNotSupportedException e) {
            return null;
        }
    }
}
