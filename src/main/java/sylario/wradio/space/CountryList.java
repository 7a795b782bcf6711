/*
 * Empty public class with no fields or methods.
 */
package sylario.wradio.space;

public class CountryList {
}
