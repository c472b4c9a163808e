package com.telralix.commons.photovoltaic.validation;

/**
 * Enum to define if the validation is based on its minimum or maximum test value.
 *
 */
public enum ValidationLimitType {
 /**
  * Minimum requires actual >= limit, and Maximum requires actual <= limit. Both are widened by the
  * tolerance in validate().
  */
 Minimum,
 Maximum
}
