/*
 * Declares an empty class with no fields or methods.
 */
package com.torrelia.core.entity;

public class MakePhotoCompleteEntity {
}
