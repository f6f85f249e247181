/*
 * An empty class that declares no fields, methods or constructors.
 */
package com.ralrevia.salesmanagement.entity;

public class TemplateContacts {
}
