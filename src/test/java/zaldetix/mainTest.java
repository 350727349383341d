/*
 * Tests main end to end against a live Virtuoso server: each test that needs data first reloads a
 * small Korean DBpedia graph with load_graph, runs main with the address, user, password, graph
 * IRI, resource namespace and three output paths, and then checks the written TSV files or the
 * error that ends the run. Output files are compared as sorted line lists, so the order in which
 * main writes rows does not matter.
 */
package zaldetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs main against the Virtuoso server that .ci/run starts at localhost:1111.
 */
public class mainTest {

	/**
	 * Address of the server every test connects to, always with the dba/dba login.
	 */
	static final String kb_addr = "localhost:1111";
	static final String graph_iri = "http://zaldetix.test/graph";
	static final String r = "http://ko.dbpedia.org/resource/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Turtle for the test graph: one country triple, one page link, a sameAs, a redirect from
	 * 서울특별시 to 서울, a category, and four Korean labels.
	 */
	static final String data = "@prefix r: <" + r + "> .\n"
			+ "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#> .\n"
			+ "@prefix owl: <http://www.w3.org/2002/07/owl#> .\n"
			+ "r:서울 <http://dbpedia.org/ontology/wikiPageWikiLink> r:한국 .\n"
			+ "r:서울 <http://dbpedia.org/ontology/country> r:한국 .\n"
			+ "r:서울 owl:sameAs r:Seoul .\n"
			+ "r:서울특별시 <http://dbpedia.org/ontology/wikiPageRedirects> r:서울 .\n"
			+ "r:서울 <http://purl.org/dc/terms/subject> <" + r + "분류:한국의_도시> .\n"
			+ "r:서울 rdfs:label \"서울\"@ko .\n"
			+ "r:한국 rdfs:label \"대한민국\"@ko .\n"
			+ "r:서울특별시 rdfs:label \"서울특별시\"@ko .\n"
			+ "<" + r + "분류:한국의_도시> rdfs:label \"한국의 도시\"@ko .\n";

	static void load_graph() throws Exception {
		// Loads the Virtuoso JDBC driver class so DriverManager can find it for the jdbc:virtuoso
		// URL.
		Class.forName("virtuoso.jdbc4.Driver");
		try (Connection connection = DriverManager.getConnection("jdbc:virtuoso://" + kb_addr, "dba", "dba")) {
			// Deleting the graph's quads first means each load leaves exactly the triples in data,
			// whatever earlier runs stored.
			PreparedStatement clear = connection.prepareStatement("DELETE FROM DB.DBA.RDF_QUAD WHERE G = iri_to_id(?)");
			clear.setString(1, graph_iri);
			clear.execute();
			// TTLP parses the Turtle text into the named graph; charset_recode turns the wide Java
			// string into UTF-8 so the Hangul IRIs and labels arrive intact.
			PreparedStatement load = connection.prepareStatement("DB.DBA.TTLP(charset_recode(?, '_WIDE_', 'UTF-8'), '', ?)");
			load.setString(1, data);
			load.setString(2, graph_iri);
			load.execute();
		}
	}

	// the file's lines, order aside
	static List<String> lines(File file) throws Exception {
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		Collections.sort(lines);
		return lines;
	}

	static List<String> sorted(String... lines) {
		// Sorts the argument array in place and wraps it, so expected rows compare with
		// lines(file) whatever order main wrote them in.
		Arrays.sort(lines);
		return Arrays.asList(lines);
	}

	@Test
	public void exports_triples_links_and_labels() throws Exception {
		load_graph();
		File triples = new File(folder.getRoot(), "triples.tsv");
		File links = new File(folder.getRoot(), "links.tsv");
		File labels = new File(folder.getRoot(), "labels.tsv");
		// The namespace is passed here without its trailing slash, yet the triple and link rows
		// are still expected as bare local names.
		main.main(new String[] { kb_addr, "dba", "dba", graph_iri, "http://ko.dbpedia.org/resource",
				triples.getPath(), links.getPath(), labels.getPath() });

		// Only the country triple is expected in triples.tsv, with both resources shortened to
		// local names; the page link goes to links.tsv, and the sameAs, redirect and category
		// triples appear in no file.
		assertEquals(sorted("서울\thttp://dbpedia.org/ontology/country\t한국"), lines(triples));
		assertEquals(sorted("서울\t한국"), lines(links));
		// Labels keep full resource IRIs, and 서울특별시's label is expected under 서울, the resource it
		// redirects to; the category's label is expected nowhere.
		assertEquals(sorted(r + "서울\t서울", r + "서울\t서울특별시", r + "한국\t대한민국"), lines(labels));
	}

	@Test
	public void wrong_password_reports_and_writes_nothing() throws Exception {
		File triples = new File(folder.getRoot(), "triples.tsv");
		File links = new File(folder.getRoot(), "links.tsv");
		File labels = new File(folder.getRoot(), "labels.tsv");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures standard output as UTF-8 so the error message main prints can be checked; the
		// finally block restores it even when the call in the try throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			main.main(new String[] { kb_addr, "dba", "wrong", graph_iri, "http://ko.dbpedia.org/resource/",
					triples.getPath(), links.getPath(), labels.getPath() });
			// Reached only if main returns normally; the SQLException from the failed login is the
			// expected way out.
			fail("the error must end the run");
		} catch (SQLException e) {
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8").contains("Error. keywords : Connection"));
		// No output file may exist, so main has to connect before it opens any of the three files.
		assertFalse(triples.exists() || links.exists() || labels.exists());
	}

	@Test
	public void output_file_that_cannot_be_created_ends_the_run() throws Exception {
		load_graph();
		String ok = folder.getRoot().getPath();
		String missing = new File(folder.getRoot(), "missing").getPath();
		// One case makes the first file impossible to create and one the last, each by placing it
		// in a directory that does not exist.
		String[][] files = { { missing + "/triples.tsv", ok + "/links.tsv", ok + "/labels.tsv" },
				{ ok + "/triples.tsv", ok + "/links.tsv", missing + "/labels.tsv" } };
		for (String[] file : files) {
			try {
				main.main(new String[] { kb_addr, "dba", "dba", graph_iri, r, file[0], file[1], file[2] });
				// For each case main must throw FileNotFoundException rather than return.
				fail("no error for " + String.join(" ", file));
			} catch (FileNotFoundException e) {
			}
		}
	}
}
