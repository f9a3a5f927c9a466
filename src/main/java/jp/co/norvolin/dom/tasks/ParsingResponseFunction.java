/*
 * Parses an okhttp Response, a File and a stream wrapper into a typed entity.
 */
package jp.co.norvolin.dom.tasks;

import java.io.File;

import okhttp3.Response;

public interface ParsingResponseFunction<Entity> {

    Entity parse(final Response response, final File file, final InputStreamWrapper stream) throws Exception;

}
