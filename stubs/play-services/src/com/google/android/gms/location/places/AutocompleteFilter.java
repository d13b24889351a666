/* Stand-in for Google Play services (stubs/play-services): the maps renderer, place picker and
 * location client run inside Play services on a device, which is not here. */
package com.google.android.gms.location.places;

/** Limits the place picker's results to a country. */
public final class AutocompleteFilter {

    final int typeFilter;
    public final String country;

    private AutocompleteFilter(int typeFilter, String country) {
        this.typeFilter = typeFilter;
        this.country = country;
    }

    public static final class Builder {

        private int typeFilter;
        private String country;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter, country);
        }
    }
}
