/*
 * Immutable value holding a first and last name, both required to be non-null by the constructor.
 * Two instances are equal when both parts match, and hashCode combines the same two fields so
 * equal names hash alike. toString labels the value "Name" rather than using the class name.
 */
package app.bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class PersonName {
    private final String firstName;
    private final String lastName;

    public PersonName(String firstName, String lastName) {
        Intrinsics.checkNotNullParameter(firstName, "firstName");
        Intrinsics.checkNotNullParameter(lastName, "lastName");
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final String getLastName() {
        return this.lastName;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PersonName)) {
            return false;
        }
        PersonName personName = (PersonName) other;
        return Intrinsics.areEqual(this.firstName, personName.firstName) && Intrinsics.areEqual(this.lastName, personName.lastName);
    }

    @Override
    public int hashCode() {
        // No null checks are needed here because the constructor rejects null for both fields.
        return (this.firstName.hashCode() * 31) + this.lastName.hashCode();
    }

    @Override
    public String toString() {
        return "Name(firstName=" + this.firstName + ", lastName=" + this.lastName + ")";
    }
}
