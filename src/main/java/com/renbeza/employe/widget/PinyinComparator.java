/*
 * Comparator for sorting Brand lists by upper-cased first letter. Null brands, null letters and
 * anything not starting with A to Z are grouped as "#" at the end and compare equal to each other.
 */
package com.renbeza.employe.widget;

import com.renbeza.employe.model.Brand;

import java.util.Comparator;

/**
 * Orders brands by their first letter (A to Z); brands under "#" (not a letter) come last.
 */
public class PinyinComparator implements Comparator<Brand> {

    @Override
    public int compare(Brand o1, Brand o2) {
        String l1 = letter(o1);
        String l2 = letter(o2);
        boolean other1 = isOther(l1);
        boolean other2 = isOther(l2);
        if (other1 && other2) {
            return 0;
        } else if (other1) {
            return 1;
        } else if (other2) {
            return -1;
        }
        return l1.compareTo(l2);
    }

    private static String letter(Brand brand) {
        return brand == null || brand.getFirstLetter() == null ? "#" : brand.getFirstLetter().toUpperCase();
    }

    private static boolean isOther(String letter) {
        // Only the first character decides the group; an empty string also counts as "#". Letters
        // within A to Z are then ordered by full string comparison.
        return letter.isEmpty() || letter.charAt(0) < 'A' || letter.charAt(0) > 'Z';
    }
}
