package com.dortedex.lib.vapix3.pwdgrp;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * User account class.
 */
public class VapixUser {

    /**
     * The name must be 1 to 14 ASCII letters or digits. The possessive quantifier avoids
     * backtracking.
     */
    private static final Pattern PATTERN_VALID_ACCOUNT_NAME = Pattern.compile("^[a-zA-Z0-9]{1,14}+$");
    /**
     * The password must be 1 to 64 printable ASCII characters, from space through tilde.
     */
    private static final Pattern PATTERN_VALID_PASSWORD = Pattern.compile("^[ -~]{1,64}+$");

    private final String name;
    private final String password;
    private final String primaryGroup;
    private final Set<String> secondaryGroups;
    private final String comment;

    /**
     * Constructs the user object.
     *
     * @param name                 Name of the account.
     * @param password             Password of the account.
     * @param primaryGroup         Name of the primary group. Can be null.
     * @param secondaryGroups      Names of the secondary groups. Can be null.
     * @param comment              Arbitrary comment.
     * @throws IllegalArgumentException If password or name does not match naming convention.
     * @throws NullPointerException If name or password is null.
     */
    public VapixUser(String name, String password, String primaryGroup,
                     Collection<String> secondaryGroups, String comment) {
        // A null name or password throws NullPointerException from matcher(), before any field is
        // set.
        if (!PATTERN_VALID_ACCOUNT_NAME.matcher(name).matches()) {
            throw new IllegalArgumentException("name " + name);
        }
        if (!PATTERN_VALID_PASSWORD.matcher(password).matches()) {
            throw new IllegalArgumentException("password does not match naming convention");
        }
        this.name = name;
        this.password = password;
        this.primaryGroup = primaryGroup;
        // The groups are copied defensively and made unmodifiable. A null argument becomes an
        // empty set, so getSecondaryGroups never returns null.
        if (secondaryGroups != null) {
            this.secondaryGroups = Collections.unmodifiableSet(new HashSet<>(secondaryGroups));
        } else {
            this.secondaryGroups = Collections.unmodifiableSet(new HashSet<String>());
        }
        this.comment = comment;
    }

    /**
     * Return the account name. Never null.
     *
     * @return account name
     */
    public String getName() {
        return name;
    }

    /**
     * Return the password. Never null.
     *
     * @return password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Return the primary group name, or null.
     *
     * @return primary group name
     */
    public String getPrimaryGroup() {
        return primaryGroup;
    }

    /**
     * Return secondary groups, or empty set.
     *
     * @return secondary group names
     */
    public Set<String> getSecondaryGroups() {
        return secondaryGroups;
    }

    /**
     * Return a comment, or null.
     *
     * @return comment
     */
    public String getComment() {
        return comment;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VapixUser user = (VapixUser) o;

        if (!name.equals(user.name)) {
            return false;
        }
        if (!password.equals(user.password)) {
            return false;
        }
        // The paired checks make the comparison null-safe in both directions. The two users are
        // equal only if both values are null or both are equal.
        if (primaryGroup != null && !primaryGroup.equals(user.primaryGroup)) {
            return false;
        }
        if (user.primaryGroup != null && !user.primaryGroup.equals(primaryGroup)) {
            return false;
        }
        if (secondaryGroups != null && !secondaryGroups.equals(user.secondaryGroups)) {
            return false;
        }
        if (user.secondaryGroups != null && !user.secondaryGroups.equals(secondaryGroups)) {
            return false;
        }
        if (comment != null && !comment.equals(user.comment)) {
            return false;
        }
        //noinspection RedundantIfStatement
        if (user.comment != null && !user.comment.equals(comment)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = name.hashCode();
        hash = 31 * hash + password.hashCode();
        hash = 31 * hash + (primaryGroup != null ? primaryGroup.hashCode() : 0);
        // secondaryGroups is never null, so no null check is needed here, unlike the optional
        // fields.
        hash = 31 * hash + secondaryGroups.hashCode();
        hash = 31 * hash + (comment != null ? comment.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // The password is left out, so it does not show up in logs.
        return "VapixUser{name='" + name + "', primaryGroup='" + primaryGroup
                + "', secondaryGroups=" + secondaryGroups + ", comment='" + comment + "'}";
    }
}
