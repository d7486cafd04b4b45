package com.jiubang.commerce.ad.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the commerce ad SDK's ad type config (shrunk name b, entries a_2, builder b_2),
 * which is not served.
 */
public class b {

    private final List<a_2> types;

    private b(List<a_2> types) {
        this.types = types;
    }

    /** One supported ad: network source and ad type. */
    public static class a_2 {
        final int source;
        final int type;

        public a_2(int source, int type) {
            this.source = source;
            this.type = type;
        }
    }

    /** Collects the supported ads in order. */
    public static class b_2 {
        private final List<a_2> types = new ArrayList<a_2>();

        public b_2 a(a_2 type) {
            types.add(type);
            return this;
        }

        public b a() {
            return new b(types);
        }
    }
}
