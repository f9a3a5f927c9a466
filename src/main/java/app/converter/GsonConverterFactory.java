/*
 * Supplies per-Type converters from the gson fixed at construction: each override passes the
 * wrapped type to gson.c, then a wraps that result in a GsonResponseBodyConverter, while b ignores
 * its annotations and retrofit arguments and builds an n5_2 from it.
 */
package app.converter;

import com.google.android.gms.internal.firebase_auth_api.n5_2;
import com.google.gson.e_2;
import com.google.gson.l_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.V_2;
import retrofit2.j_2;
import retrofit2.k_2;

public final class GsonConverterFactory extends j_2 {
    public final e_2 gson;

    public GsonConverterFactory(e_2 gson) {
        this.gson = gson;
    }

    @Override // retrofit2.j_2
    public final k_2 a(Type type) {
        l_2 adapter = this.gson.c(new N4.a_2(type));
        return new GsonResponseBodyConverter(this.gson, adapter);
    }

    @Override // retrofit2.j_2
    public final k_2 b(Type type, Annotation[] annotations, V_2 retrofit) {
        l_2 adapter = this.gson.c(new N4.a_2(type));
        return new n5_2(this.gson, 21, adapter, false);
    }
}
