/*
 * Describes which classes a command applies to, in one of three modes chosen by the constructor:
 * an array of ClassMatcher with an evaluation map, a package pattern, or neither, meaning all
 * classes. hasFilters and hasPattern report the mode and isAll is true when neither holds;
 * AbstractConfigMessage reads these to decide what to send. The Scope set through setScope is
 * stored separately and takes no part in equals or hashCode.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.data.scope.Scope;
import com.zendeno.core.model.ClassMatcher;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.util.collections.primitive.LongObjectMap;

import java.util.Arrays;

/**
 * Selects classes either by explicit matchers, by a package pattern, or all classes.
 */
public class ClassFilter {
  
  /**
   * Shared instance with neither matchers nor pattern, so isAll returns true.
   */
  public final static ClassFilter ALL = new ClassFilter();
  public final static String ALL_CLASSES_LABEL = "All classes";

  private String pattern;
  private Scope scope;
  private ClassMatcher[] filters;
  /**
   * Passed to the first matcher's toDisplayString when building the label.
   */
  private LongObjectMap<InstanceDataItem> matcher;

  private ClassFilter() {}

  public ClassFilter(String pattern) {
    this.pattern = pattern;
  }

  public ClassFilter( ClassMatcher[] filters, LongObjectMap<InstanceDataItem> eval) {
    this.filters = filters;
    this.matcher = eval;
  }

  public boolean hasFilters() {
    return filters != null;
  }

  public boolean hasPattern() {
    return pattern != null;
  }

  public boolean isAll() {
    return !hasFilters() && !hasPattern();
  }

  public String getPattern() {
    return pattern;
  }

  public ClassMatcher[] getFilters() {
    return filters;
  }

  public Scope getScope() {
    return scope;
  }

  public void setScope(Scope scope) {
    this.scope = scope;
  }

  @Override
  public String toString() {
    if ( hasFilters() ) {
      // Only the first matcher is used for the label, whatever the array's length.
      return filters[0].toDisplayString(matcher);
    } else if ( hasPattern() ) {
      // A pattern such as "org.example" is shown as "org.example.*".
      return pattern + ".*";
    } else {
      return ALL_CLASSES_LABEL;
    }
  }

  @Override
  public boolean equals(Object o) {
    if ( this == o ) {
      return true;
    }

    if ( (o == null) || (getClass() != o.getClass()) ) {
      return false;
    }

    ClassFilter other = (ClassFilter)o;

    // When both sides hold matchers, only the arrays are compared, element by element, and the
    // evaluation map is ignored.
    if ( hasFilters() && other.hasFilters() ) {
      return Arrays.equals(filters, other.filters);
    }

    if ( hasPattern() && other.hasPattern() ) {
      // hasPattern guarantees pattern is non-null here, so the first branch is the one taken.
      return (pattern != null) ? pattern.equals(other.pattern) : other.pattern == null;
    }

    // Reached when the modes differ or neither side has matchers or a pattern; two distinct
    // all-classes filters are therefore equal only through the identity check above.
    return false;
  }

  @Override
  public int hashCode() {
    // Follows the same precedence as equals: matchers first, then the pattern, otherwise 0.
    if ( hasFilters() ) {
      return Arrays.hashCode(filters);
    }
    if ( hasPattern() ) {
      return pattern.hashCode();
    }
    return 0;
  }
}
