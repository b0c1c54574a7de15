// Stand-in for the shared util library's UniqueNames: gives an item a name that no other item in a list has.
package com.shared.util.data.naming;

import com.shared.framework.data.items.Nameable;

import java.util.List;

public class UniqueNames {
    public static void makeUnique(String name, Nameable item, List<? extends Nameable> items) {
        String candidate = name;
        for (int i = 2; isTaken(candidate, item, items); i++)
            candidate = name + " (" + i + ")";
        item.setName(candidate);
    }

    private static boolean isTaken(String name, Nameable item, List<? extends Nameable> items) {
        for (Nameable other : items) {
            if (other != item && name.equals(other.getName()))
                return true;
        }
        return false;
    }
}
