/*
 * Stand-in for expandablerecyclerview 1.x (com.bignerdranch.expandablerecyclerview.Model.ParentObject),
 * not served here at 1.x. Only the type ExpandableAdabter names in its parent list.
 */
package com.bignerdranch.expandablerecyclerview.Model;

public interface ParentObject {
}
