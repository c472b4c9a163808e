/*
 * Area bases a collector size may refer to; the estimators here report GrossArea.
 */
package com.telralix.commons.estimator.CollectorSize;

public enum CollectorSizeType {
    GrossArea, ApertureArea,  AbsorberArea;
}
