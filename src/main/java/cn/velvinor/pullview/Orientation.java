package cn.velvinor.pullview;

/**
 * Enum used to identify the different scroll directions.
 */
public enum Orientation {

    /**
     * Switches in this package send unmatched values to the VERTICAL branch.
     */
    VERTICAL,

    HORIZONTAL;
}
