/*
 * Builds comparators that sort songs, songbooks, friend groups, users and wishes by one field
 * chosen through SortByFieldType. Each comparator reads the field from both objects and passes the
 * pair to one of two private compare helpers. It then negates the result when the sort type is not
 * ascending. String values go through a collator that is built once from the root-locale rules
 * plus RULES, and other Comparable values use compareTo. Both helpers put nulls after non-null
 * values. A field that a comparator does not handle throws only when compare runs, not when the
 * comparator is made.
 */
package com.alvidor.guitarsongbook.business;

import com.alvidor.guitarsongbook.business.businessObjects.FriendsGroup;
import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.business.businessObjects.Songbook;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.business.businessObjects.Wish;
import com.alvidor.guitarsongbook.enums.SortByFieldType;

import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

public class ComparatorFactory {

    /**
     * Collation rules:
     * < - Next value sorts after the previous one
     * , - Next value differs only at the tertiary level (case or accent).
     */
    private static final String RULES = "&z< ' ' < A,a,Á,á,À,à,Â,â,Ä,ä,Ą,ą < B,b < C,c,Ç,ç < Č,č < " +
            "D,d,Ď,ď < E,e,É,é,È,è,Ê,ê,Ě,ě < F,f < G,g < H,h < CH,Ch,cH,ch < I,i,Í,í < J,j < " +
            "K,k < L,l,Ľ,ľ,Ł,ł < M,m < N,n,Ň,ň < O,o,Ó,ó,Ô,ô,Ö,ö < P,p < Q,q < R,r,Ŕ,ŕ < Ř,ř < " +
            "S,s < Š,š < T,t,Ť,ť < U,u,Ú,ú,Ů,ů,Ü,ü < V,v < W,w < X,x < Y,y,Ý,ý < Z,z,Ż,ż < " +
            "Ž,ž < 0 < 1 < 2 < 3 < 4 < 5 < 6 < 7 < 8 < 9 < '.' < ',' < '?' < '!' < ':' < " +
            "'-' < '|' < '/' < '(' < ')' < '[' < ']' < '<' < '>' < '{' < '}' < '&' < '%' < '$' " +
            "< '=' < '+' < '*' < '~'";
    /**
     * Built on first use and then reused for every string comparison. Under RULES, á and Á sort
     * with a and differ only at the tertiary level, so "Ábel" and "abel" sit next to each other.
     * ch counts as one unit after h, so "Chata" sorts after "Hora" and before "Ivan". Digits come
     * after every letter, so "Zima" sorts before "1989".
     */
    private static RuleBasedCollator stringComparator;

    private ComparatorFactory() {
    }

    public static Comparator<LWSong> getSongComparator(final SortByFieldType field) {
        return new Comparator<LWSong>() {
            @Override
            public int compare(LWSong obj1, LWSong obj2) {
                int result;
                switch (field) {
                    case NAME:
                        result = ComparatorFactory.compare(obj1.getName(), obj2.getName());
                        break;

                    case INTERPRETER:
                        result = ComparatorFactory.compare(obj1.getInterpret(), obj2.getInterpret());
                        break;

                    case YEAR:
                        // Integer.valueOf makes both years Integers, so they go through the
                        // generic Comparable helper and compare as numbers.
                        result = ComparatorFactory.compare(Integer.valueOf(obj1.getYear()), Integer.valueOf(obj2.getYear()));
                        break;

                    case ALBUM:
                        result = ComparatorFactory.compare(obj1.getAlbum(), obj2.getAlbum());
                        break;

                    case DATE_OF_CREATION:
                        result = ComparatorFactory.compare(obj1.getDateOfCreation(), obj2.getDateOfCreation());
                        break;

                    default:
                        // This is reached only when compare runs. A comparator for an unsupported
                        // field is therefore created without error and fails on its first
                        // comparison.
                        throw ComparatorFactory.throwRuntimeException(field);
                }

                // Negating after the helper also flips where nulls go: ascending puts null values
                // last, and descending puts them first.
                if (!field.isAscending()) {
                    result = -result;
                }

                return result;
            }
        };
    }

    public static Comparator<Songbook> getSongbookComparator(final SortByFieldType field) {
        return new Comparator<Songbook>() {
            @Override
            public int compare(Songbook obj1, Songbook obj2) {
                int result;
                switch (field) {
                    case NAME:
                        result = ComparatorFactory.compare(obj1.getName(), obj2.getName());
                        break;

                    case DATE_OF_CREATION:
                        result = ComparatorFactory.compare(obj1.getDateOfCreation(), obj2.getDateOfCreation());
                        break;

                    default:
                        throw ComparatorFactory.throwRuntimeException(field);
                }

                if (!field.isAscending()) {
                    result = -result;
                }

                return result;
            }
        };
    }

    public static Comparator<FriendsGroup> getFriendsGroupComparator(final SortByFieldType field) {
        return new Comparator<FriendsGroup>() {
            @Override
            public int compare(FriendsGroup obj1, FriendsGroup obj2) {
                int result;
                switch (field) {
                    case NAME:
                        result = ComparatorFactory.compare(obj1.getName(), obj2.getName());
                        break;

                    default:
                        throw ComparatorFactory.throwRuntimeException(field);
                }

                if (!field.isAscending()) {
                    result = -result;
                }

                return result;
            }
        };
    }

    public static Comparator<User> getUserComparator(final SortByFieldType field) {
        return new Comparator<User>() {
            @Override
            public int compare(User obj1, User obj2) {
                int result;
                switch (field) {
                    case NAME:
                        result = ComparatorFactory.compare(obj1.getUsername(), obj2.getUsername());
                        break;

                    default:
                        throw ComparatorFactory.throwRuntimeException(field);
                }

                if (!field.isAscending()) {
                    result = -result;
                }

                return result;
            }
        };
    }

    public static Comparator<Wish> getWishComparator(final SortByFieldType field) {
        return new Comparator<Wish>() {
            @Override
            public int compare(Wish obj1, Wish obj2) {
                int result;
                switch (field) {
                    case NAME:
                        result = ComparatorFactory.compare(obj1.getName(), obj2.getName());
                        break;

                    case INTERPRETER:
                        result = ComparatorFactory.compare(obj1.getInterpret(), obj2.getInterpret());
                        break;

                    case DATE_OF_CREATION:
                        result = ComparatorFactory.compare(obj1.getDateOfCreation(), obj2.getDateOfCreation());
                        break;

                    default:
                        throw ComparatorFactory.throwRuntimeException(field);
                }

                if (!field.isAscending()) {
                    result = -result;
                }

                return result;
            }
        };
    }

    /**
     * (x, null) gives -1 and (null, x) gives 1, so nulls go to the end in ascending order, and two
     * nulls count as equal. If compareTo throws a NullPointerException, it is printed and the pair
     * counts as equal (0).
     */
    private static <T extends Comparable> int compare(T obj1, T obj2) {
        if (obj1 == null || obj2 == null) {
            if (obj1 != null) {
                return -1;
            } else if (obj2 != null) {
                return 1;
            } else {
                return 0;
            }
        } else {
            try {
                return obj1.compareTo(obj2);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * For String arguments Java picks this overload over the generic one because it is more
     * specific. Every String field is therefore compared with the collator, with nulls placed the
     * same way as in the generic helper.
     */
    private static int compare(String obj1, String obj2) {
        if (obj1 == null || obj2 == null) {
            if (obj1 != null) {
                return -1;
            } else if (obj2 != null) {
                return 1;
            } else {
                return 0;
            }
        } else {
            try {
                return getStringComparator().compare(obj1, obj2);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }

        return 0;
    }


    private static RuleBasedCollator getStringComparator() {
        if (stringComparator == null) {
            // If parsing fails, stringComparator stays null and an unchecked exception reaches the
            // caller, so the next string comparison tries to build the collator again.
            try {
                // The default rules come first, so "&z" finds z on every Java runtime.
                stringComparator = new RuleBasedCollator(((RuleBasedCollator) Collator.getInstance(Locale.ROOT)).getRules() + RULES);
            } catch (ParseException e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            }
        }

        return stringComparator;
    }

    /**
     * Returns the exception instead of throwing it, so callers write throw in front of it and the
     * compiler sees each switch default as ending the method.
     */
    private static RuntimeException throwRuntimeException(SortByFieldType field) {
        return new RuntimeException("Comparator for field " + field + " does not exist.");
    }
}
