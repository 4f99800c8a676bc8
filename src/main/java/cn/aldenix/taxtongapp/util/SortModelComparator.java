/*
 * Orders SortModel items by sort letter, putting "@" first and "#" last and comparing everything
 * else as strings; for example, "@" vs "A" gives -1 and "Z" vs "#" gives -1.
 */
package cn.aldenix.taxtongapp.util;

import cn.aldenix.taxtongapp.model.SortModel;

import java.util.Comparator;

public class SortModelComparator implements Comparator{

    @Override
    public int compare(Object lhs, Object rhs) {
        // As a raw Comparator, it throws ClassCastException for any argument that is not a
        // SortModel.
        SortModel de1 = (SortModel) lhs, de2 = (SortModel) rhs;
        return compareSortModels(de1, de2);
    }

    public int compareSortModels(SortModel obj1, SortModel obj2){
        String tempStr1 = obj1.getSortLetters();
        String tempStr2 = obj2.getSortLetters();

        if (tempStr1.equals(tempStr2)) {
            return 0;
        }
        // @排在最前面
        if (tempStr1.equals("@") || tempStr2.equals("#")) {
            return -1;
        }
        // #排在最后面
        else if (tempStr1.equals("#") || tempStr2.equals("@")) {
            return 1;
        }else return tempStr1.compareTo(tempStr2);
    }
}
