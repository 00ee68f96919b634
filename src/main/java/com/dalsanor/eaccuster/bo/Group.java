/*
 * Pairs one test category with the tests gathered under it.
 */
package com.dalsanor.eaccuster.bo;

import java.util.ArrayList;
import java.util.List;

public class Group {

    public TestCategoryBO category;
    /**
     * Created empty and never reassigned; callers add tests to it in place.
     */
    public final List<TestBO> children = new ArrayList<TestBO>();


    public Group(TestCategoryBO category) {
        this.category = category;
    }
}
