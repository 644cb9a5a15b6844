package com.branetix.biggleapp.utils;

/**
 * Round contact picture; ContactListAdapter declares a field of this type but does not use it.
 */
public class RoundImage {
}
