/*
 * An empty package-private class in this package that declares no members.
 */
package jp.co.norvolin.dom.repositories;

class BaseRepository {
}
