package com.zendeno.core.comm.data;

/**
 * What an entry of a view stands for: a class, an annotation such as a JDBC statement, or the
 * cumulated calls into a class.
 */
public enum ItemKind {
    CLASS, ANNOTATION_CLASS, CUMULATION_CLASS
}
