/*
 * Tests triple's text forms: setTripleWithPrefix shortens known IRI namespaces to r:, p:, w: and
 * o: prefixes, writeMyTripleFormat writes a space-separated line, setFromMyTripleFormat reads one
 * back, and writeNTripleFormat ends the line with a dot.
 */
package zaldetix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class tripleTest {

	@Test
	public void shortens_each_namespace_and_keeps_others() {
		triple t = new triple();
		t.setTripleWithPrefix("http://ko.dbpedia.org/resource/서울", "http://ko.dbpedia.org/property/인구",
				"http://ko.wikipedia.org/wiki/한국");
		assertEquals("r:서울 p:인구 w:한국\n", t.writeMyTripleFormat());

		t.setTripleWithPrefix("http://ko.wikipedia.org/wiki/서울", "http://dbpedia.org/ontology/country",
				"http://ko.dbpedia.org/resource/한국");
		assertEquals("w:서울 o:country r:한국\n", t.writeMyTripleFormat());

		// IRIs outside the four namespaces stay whole, and a newline inside a value is written as
		// an underscore so the row stays one line.
		t.setTripleWithPrefix("http://example.org/a", "http://example.org/p", "first\nsecond");
		assertEquals("http://example.org/a http://example.org/p first_second\n", t.writeMyTripleFormat());
	}

	@Test
	public void reads_back_its_own_line_with_a_spaced_property() {
		String line = new triple("r:서울", "p:공식 이름", "서울특별시").writeMyTripleFormat();
		triple t = new triple();
		// The written line ends in a newline, which is cut off because setFromMyTripleFormat is
		// given a line without its terminator.
		t.setFromMyTripleFormat(line.substring(0, line.length() - 1));
		assertEquals(line, t.writeMyTripleFormat());
		// the line alone would read back the same if split at the first two spaces
		assertEquals("p:공식 이름", t.getProperty());
	}

	@Test
	public void writes_n_triple_line() {
		triple t = new triple();
		t.setTripleWithPrefix("http://ko.dbpedia.org/resource/서울", "http://dbpedia.org/ontology/country",
				"http://ko.dbpedia.org/resource/한국");
		// Prefixes stay shortened in this form too, and the dot follows the object with no space.
		assertEquals("r:서울 o:country r:한국.\n", t.writeNTripleFormat());
	}
}
