/*
 * Stand-in for expandablerecyclerview 1.x (com.bignerdranch.expandablerecyclerview.Model.ParentObject),
 * not served here at 1.x. A parent row item and the child items listed under it when expanded.
 */
package com.bignerdranch.expandablerecyclerview.Model;

import java.util.List;

public interface ParentObject {

    /**
     * The items shown under this parent when it is expanded; null means none.
     */
    List<Object> getChildObjectList();
}
