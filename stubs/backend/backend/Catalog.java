/* Part of the stand-in for the app's backend (see Backend.java). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Car brands, series, models and alarm types, read from car-catalog.txt on the class path
 * (the build copies it there as backend/car-catalog.txt).
 */
public final class Catalog {
	/** Rows {parentId, id, name[, logo]} per kind; brands have no parent. */
	final List<String[]> brands = new ArrayList<>();
	final List<String[]> styles = new ArrayList<>();
	final List<String[]> models = new ArrayList<>();
	final List<String[]> alertTypes = new ArrayList<>();

	static Catalog load() {
		Catalog catalog = new Catalog();
		try (InputStream in = open("car-catalog.txt")) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|");
				switch (f[0]) {
				case "brand":
					catalog.brands.add(new String[] { "", f[1], f[2], f[3] });
					break;
				case "style":
					catalog.styles.add(new String[] { f[1], f[2], f[3] });
					break;
				case "model":
					catalog.models.add(new String[] { f[1], f[2], f[3] });
					break;
				case "alert":
					catalog.alertTypes.add(new String[] { "", f[1], f[2] });
					break;
				default:
					throw new IllegalStateException("car-catalog.txt: " + line);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("car-catalog.txt", e);
		}
		return catalog;
	}

	/** A data file beside the stand-in's classes (the build puts them on the test class path). */
	static InputStream open(String name) throws IOException {
		InputStream in = Catalog.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException(name + " is not on the class path");
		}
		return in;
	}

	private static String[] find(List<String[]> rows, String id) {
		for (String[] row : rows) {
			if (row[1].equals(id)) {
				return row;
			}
		}
		return null;
	}

	String brandName(String id) {
		String[] row = find(brands, id);
		return row == null ? "" : row[2];
	}

	String brandLogo(String id) {
		String[] row = find(brands, id);
		return row == null ? "" : row[3];
	}

	String styleName(String id) {
		String[] row = find(styles, id);
		return row == null ? "" : row[2];
	}

	String modelName(String id) {
		String[] row = find(models, id);
		return row == null ? "" : row[2];
	}

	/** True when the model belongs to the style and the style to the brand. */
	boolean fits(String brandId, String styleId, String modelId) {
		String[] style = find(styles, styleId);
		String[] model = find(models, modelId);
		return find(brands, brandId) != null && style != null && model != null
				&& style[0].equals(brandId) && model[0].equals(styleId);
	}

	/** CarCardInfo list: [{"id","car_card_name","car_card_icon_url"}]. */
	JsonArray brandsJson() {
		JsonArray array = new JsonArray();
		for (String[] row : brands) {
			JsonObject o = new JsonObject();
			o.addProperty("id", row[1]);
			o.addProperty("car_card_name", row[2]);
			o.addProperty("car_card_icon_url", row[3]);
			array.add(o);
		}
		return array;
	}

	/** CarStyleInfo list of one brand: [{"id","car_system_name"}]. */
	JsonArray stylesJson(String brandId) {
		return childrenJson(styles, brandId, "car_system_name");
	}

	/** CarModelInfo list of one series: [{"id","car_type_name"}]. */
	JsonArray modelsJson(String styleId) {
		return childrenJson(models, styleId, "car_type_name");
	}

	/** The rows of one parent: [{"id",nameKey}]. */
	private static JsonArray childrenJson(List<String[]> rows, String parentId, String nameKey) {
		JsonArray array = new JsonArray();
		for (String[] row : rows) {
			if (row[0].equals(parentId)) {
				JsonObject o = new JsonObject();
				o.addProperty("id", row[1]);
				o.addProperty(nameKey, row[2]);
				array.add(o);
			}
		}
		return array;
	}

	/** AlertType list: [{"alertTypeId","alertTypeName"}]. */
	JsonArray alertTypesJson() {
		JsonArray array = new JsonArray();
		for (String[] row : alertTypes) {
			JsonObject o = new JsonObject();
			o.addProperty("alertTypeId", row[1]);
			o.addProperty("alertTypeName", row[2]);
			array.add(o);
		}
		return array;
	}
}
