package com.garsato.tempmail.adapter;

/**
 * CreateEmailDialog declares a field of this type and never uses it; the domains are shown by its
 * spinner.
 */
public class DomainAdapter {
}
