// Backend stand-in for tests and the start command: trend, recording and diagnosis routes, answered
// from the recordings table (stubs/server/seed/recordings.json).
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.role;
import static backend.BackendServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A recording row: id, siteId, measureLocationId, temperature (℃), directions
 * {Horizontal|Vertical|Axial: [{frequency (Hz), amplitude (mm/s peak velocity)}]} and, where a
 * diagnosis was made, diagnoses {direction: subMachineResult}. Its timestamp (UTC) is that of the
 * alarm or diagnosis naming it, else daysAgo (days before the current local day) and dayFraction
 * of that day set it when the routes are registered. A recording without tones has no
 * wave. Waveforms are made from the tones: SAMPLES samples at SAMPLE_RATE, velocity in mm/s,
 * acceleration in g, displacement in μm; spectra are the FFT of the waveform, per bin rms (vel,
 * acc) or peak-to-peak (disp), bin k at k·SAMPLE_RATE/SAMPLES Hz.
 */
final class ChartRoutes {
    private static final int SAMPLE_RATE = 5120;
    private static final int SAMPLES = 4096;
    private static final double G = 9806.65;
    private static final String[] DIRECTIONS = {"Horizontal", "Vertical", "Axial"};
    /** Warning, alert and danger levels. */
    private static final float[] VELOCITY_LEVELS = {4.5f, 7.1f, 11.2f};
    private static final float[] TEMPERATURE_LEVELS = {70f, 85f, 100f};
    private static final float[] SCREEN_DISPLACEMENT_LEVELS = {0.15f, 0.2f, 0.25f};
    private static final float[] SCREEN_ACCELERATION_LEVELS = {0.08f, 0.1f, 0.12f};
    /** Most recordings a diluted trend keeps, spread evenly over the range. */
    private static final int DILUTED_POINTS = 200;

    private final BackendServer server;

    private ChartRoutes(BackendServer server) {
        this.server = server;
    }

    /** Registered after MainRoutes, which stamps the alarms and diagnoses first. */
    static void register(BackendServer server) {
        ChartRoutes routes = new ChartRoutes(server);
        routes.stamp();
        server.route("GET", "api/v23/sites/([^/]+)/measureLocations/([^/]+)/trend-improvement", routes::trend);
        server.route("GET", "api/sites/([^/]+)/recordings/([^/]+)", routes::recording);
        server.route("GET", "api/sites/([^/]+)/recordings/([^/]+)/directions/([^/]+)/diagnosis", routes::diagnosis);
    }

    /** Gives every recording its timestamp, as the class comment tells. */
    private void stamp() {
        ZoneId zone = ZoneId.systemDefault();
        for (JsonObject row : server.table("recordings")) {
            JsonObject named = server.find("alarms", "recordingId", text(row, "id"));
            named = named != null ? named : server.find("mechai", "recordingId", text(row, "id"));
            if (named != null) {
                row.add("timestamp", named.get("timestamp"));
            } else {
                Instant day = LocalDate.now(zone).minusDays(row.remove("daysAgo").getAsInt()).atStartOfDay(zone).toInstant();
                long seconds = (long) (row.remove("dayFraction").getAsDouble() * Duration.ofDays(1).getSeconds());
                row.addProperty("timestamp", day.plusSeconds(seconds).toString());
            }
        }
    }

    /**
     * The location's recordings from from to to, oldest first. Vibrating screens get five derived
     * scalars of the vertical direction (one, the temperature, without a wave); other machines get
     * one alarm per direction and one for temperature (only that one without a wave).
     */
    private BackendServer.Reply trend(BackendServer.Request request) {
        String siteId = request.path(1);
        String locationId = request.path(2);
        if (role(request.user, siteId) == null) {
            return fail(403, "not a member of the site");
        }
        Instant from = Instant.parse(request.query("from", ""));
        Instant to = Instant.parse(request.query("to", ""));
        boolean waveOnly = Boolean.parseBoolean(request.query("waveOnly", "false"));
        boolean screen = "VibratingScreen".equals(categoryOf(locationId));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.table("recordings")) {
            Instant time = Instant.parse(text(row, "timestamp"));
            if (siteId.equals(text(row, "siteId")) && locationId.equals(text(row, "measureLocationId"))
                    && !time.isBefore(from) && !time.isAfter(to) && (!waveOnly || hasWave(row))) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Instant.parse(text(a, "timestamp")).compareTo(Instant.parse(text(b, "timestamp"))));
        if (Boolean.parseBoolean(request.query("isDilute", "false")) && rows.size() > DILUTED_POINTS) {
            List<JsonObject> kept = new ArrayList<>();
            for (int i = 0; i < DILUTED_POINTS; i++) {
                kept.add(rows.get(i * rows.size() / DILUTED_POINTS));
            }
            rows = kept;
        }
        JsonArray recordings = new JsonArray();
        for (JsonObject row : rows) {
            recordings.add(screen ? screenPoint(row) : point(row));
        }
        JsonObject trend = new JsonObject();
        trend.add("recordings", recordings);
        return ok(trend);
    }

    private JsonObject point(JsonObject row) {
        float temperature = row.get("temperature").getAsFloat();
        JsonArray alarms = new JsonArray();
        if (hasWave(row)) {
            for (String direction : DIRECTIONS) {
                float velocity = (float) rms(waveform(row, direction, "vel"));
                JsonObject alarm = alarm(direction.toLowerCase(Locale.ROOT), velocity, VELOCITY_LEVELS);
                alarm.addProperty("accRms", (float) rms(waveform(row, direction, "acc")));
                alarms.add(alarm);
            }
        }
        alarms.add(alarm("temperature", temperature, TEMPERATURE_LEVELS));
        JsonObject point = pointOf(row, alarms, "severity");
        point.add("alarms", alarms);
        return point;
    }

    private JsonObject screenPoint(JsonObject row) {
        JsonArray scalars = new JsonArray();
        if (hasWave(row)) {
            double[] displacement = waveform(row, "Vertical", "disp");
            double[] acceleration = waveform(row, "Vertical", "acc");
            double peak = 0;
            for (double value : acceleration) {
                peak = Math.max(peak, Math.abs(value));
            }
            double[] spectrum = spectrum(waveform(row, "Vertical", "vel"), "vel");
            int strongest = 0;
            for (int i = 1; i < spectrum.length; i++) {
                strongest = spectrum[i] > spectrum[strongest] ? i : strongest;
            }
            scalars.add(scalar("VsDisp", "mm", (float) (peakToPeak(displacement) / 1000), SCREEN_DISPLACEMENT_LEVELS));
            scalars.add(scalar("VsVel", "mm/s", (float) rms(waveform(row, "Vertical", "vel")), VELOCITY_LEVELS));
            scalars.add(scalar("VsAcc", "g", (float) peak, SCREEN_ACCELERATION_LEVELS));
            scalars.add(scalar("VsFreq", "Hz", (float) (strongest + 1) * SAMPLE_RATE / SAMPLES, null));
        }
        scalars.add(scalar("VsTemp", "℃", row.get("temperature").getAsFloat(), TEMPERATURE_LEVELS));
        JsonObject point = pointOf(row, scalars, "s");
        point.add("derivedScalars", scalars);
        return point;
    }

    /** id, timestamp, temperature, hasWave and the highest severity (in field) of the alarms. */
    private static JsonObject pointOf(JsonObject row, JsonArray alarms, String field) {
        String severity = "Ok";
        for (JsonElement alarm : alarms) {
            String level = alarm.getAsJsonObject().get(field).getAsString();
            severity = rank(level) > rank(severity) ? level : severity;
        }
        JsonObject point = new JsonObject();
        point.add("id", row.get("id"));
        point.add("timestamp", row.get("timestamp"));
        point.add("temperature", row.get("temperature"));
        point.addProperty("hasWave", hasWave(row));
        point.addProperty("severity", severity);
        return point;
    }

    private static JsonObject alarm(String target, float value, float[] levels) {
        JsonObject threshold = new JsonObject();
        threshold.addProperty("warning", levels[0]);
        threshold.addProperty("alert", levels[1]);
        threshold.addProperty("danger", levels[2]);
        JsonObject alarm = new JsonObject();
        alarm.addProperty("target", target);
        alarm.add("threshold", threshold);
        alarm.addProperty("value", value);
        alarm.addProperty("severity", severity(value, levels));
        return alarm;
    }

    private static JsonObject scalar(String code, String unit, float value, float[] levels) {
        JsonObject scalar = new JsonObject();
        scalar.addProperty("c", code);
        scalar.addProperty("u", unit);
        scalar.addProperty("v", value);
        scalar.addProperty("s", levels == null ? "Ok" : severity(value, levels));
        if (levels != null) {
            JsonObject threshold = new JsonObject();
            threshold.addProperty("w", levels[0]);
            threshold.addProperty("a", levels[1]);
            threshold.addProperty("d", levels[2]);
            scalar.add("th", threshold);
        }
        return scalar;
    }

    /** The highest level the value reaches, or Ok. */
    private static String severity(float value, float[] levels) {
        String[] names = {"Warning", "Alert", "Danger"};
        String severity = "Ok";
        for (int i = 0; i < levels.length; i++) {
            if (value >= levels[i]) {
                severity = names[i];
            }
        }
        return severity;
    }

    private static int rank(String severity) {
        return List.of("Unknown", "Ok", "Warning", "Alert", "Danger").indexOf(severity);
    }

    /**
     * The recording with one sub per direction; the asked direction (every one for "All") has its
     * waveform and spectrum in unitType. A recording without a wave has no subs.
     */
    private BackendServer.Reply recording(BackendServer.Request request) {
        JsonObject row = recordingRow(request);
        if (row == null) {
            return fail(404, "no such recording");
        }
        String unit = request.query("unitType", "vel");
        String asked = request.query("direction", "All");
        JsonArray subs = new JsonArray();
        for (String direction : hasWave(row) ? DIRECTIONS : new String[0]) {
            JsonObject sub = new JsonObject();
            sub.addProperty("direction", direction);
            if (asked.equals("All") || asked.equals(direction)) {
                double[] wave = waveform(row, direction, unit);
                double[] spectrum = spectrum(wave, unit);
                sub.add("waveform", chart(1.0 / SAMPLE_RATE, wave, "disp".equals(unit) ? peakToPeak(wave) : rms(wave), "chart"));
                sub.add("spectrum", chart((double) SAMPLE_RATE / SAMPLES, spectrum, Math.sqrt(sumOfSquares(spectrum)), "chart"));
            }
            subs.add(sub);
        }
        JsonObject recording = new JsonObject();
        recording.add("id", row.get("id"));
        recording.addProperty("siteId", text(row, "siteId"));
        recording.add("measureLocationId", row.get("measureLocationId"));
        recording.add("timestamp", row.get("timestamp"));
        recording.addProperty("hasWave", hasWave(row));
        recording.add("subs", subs);
        return ok(recording);
    }

    /** The stored diagnosis of the direction, with the acceleration waveform and spectrum in g. */
    private BackendServer.Reply diagnosis(BackendServer.Request request) {
        JsonObject row = recordingRow(request);
        String direction = request.path(3);
        JsonObject diagnoses = row == null ? null : row.getAsJsonObject("diagnoses");
        if (diagnoses == null || !diagnoses.has(direction)) {
            return fail(404, "no diagnosis");
        }
        double[] wave = waveform(row, direction, "acc");
        double[] spectrum = spectrum(wave, "acc");
        JsonObject result = new JsonObject();
        result.add("timestamp", row.get("timestamp"));
        result.add("subMachineResult", diagnoses.get(direction));
        result.add("originWaveform", chart(1.0 / SAMPLE_RATE, wave, rms(wave), "y"));
        result.add("originSpectrum", chart((double) SAMPLE_RATE / SAMPLES, spectrum, Math.sqrt(sumOfSquares(spectrum)), "y"));
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject diagnosis = new JsonObject();
        diagnosis.add("recordingsResult", results);
        return ok(diagnosis);
    }

    /** The site's recording of the path, or null when the user is no member or it is not there. */
    private JsonObject recordingRow(BackendServer.Request request) {
        JsonObject row = server.find("recordings", "id", request.path(2));
        return role(request.user, request.path(1)) == null || row == null || !request.path(1).equals(text(row, "siteId")) ? null : row;
    }

    private String categoryOf(String locationId) {
        for (JsonObject machine : server.table("machines")) {
            for (JsonElement location : machine.getAsJsonArray("children")) {
                if (locationId.equals(text(location.getAsJsonObject(), "id"))) {
                    return text(machine, "category");
                }
            }
        }
        return null;
    }

    private static boolean hasWave(JsonObject row) {
        JsonElement directions = row.get("directions");
        return directions != null && directions.isJsonObject() && directions.getAsJsonObject().size() > 0;
    }

    /** The direction's tones summed in unitType: vel mm/s, acc g, disp μm. */
    private static double[] waveform(JsonObject row, String direction, String unitType) {
        double[] wave = new double[SAMPLES];
        JsonElement tones = row.getAsJsonObject("directions").get(direction);
        if (tones == null || tones.isJsonNull()) {
            return wave;
        }
        for (JsonElement element : tones.getAsJsonArray()) {
            double amplitude = element.getAsJsonObject().get("amplitude").getAsDouble();
            double omega = 2 * Math.PI * element.getAsJsonObject().get("frequency").getAsDouble();
            for (int i = 0; i < SAMPLES; i++) {
                double phase = omega * i / SAMPLE_RATE;
                if ("acc".equals(unitType)) {
                    wave[i] += amplitude * omega * Math.cos(phase) / G;
                } else if ("disp".equals(unitType)) {
                    wave[i] -= amplitude / omega * Math.cos(phase) * 1000;
                } else {
                    wave[i] += amplitude * Math.sin(phase);
                }
            }
        }
        return wave;
    }

    /**
     * Bins 1 to SAMPLES/2 of the wave's FFT as rms amplitudes, or peak-to-peak ones for
     * displacement.
     */
    private static double[] spectrum(double[] wave, String unitType) {
        double[] real = wave.clone();
        double[] imaginary = new double[SAMPLES];
        fft(real, imaginary);
        double[] bins = new double[SAMPLES / 2];
        double scale = "disp".equals(unitType) ? 2 : 1 / Math.sqrt(2);
        for (int k = 1; k <= bins.length; k++) {
            bins[k - 1] = Math.hypot(real[k], imaginary[k]) * 2 / SAMPLES * scale;
        }
        return bins;
    }

    /** In-place iterative radix-2 FFT; the length is a power of two. */
    private static void fft(double[] real, double[] imaginary) {
        int n = real.length;
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double swap = real[i];
                real[i] = real[j];
                real[j] = swap;
                swap = imaginary[i];
                imaginary[i] = imaginary[j];
                imaginary[j] = swap;
            }
        }
        for (int length = 2; length <= n; length <<= 1) {
            double angle = -2 * Math.PI / length;
            for (int start = 0; start < n; start += length) {
                for (int k = 0; k < length / 2; k++) {
                    double cos = Math.cos(angle * k);
                    double sin = Math.sin(angle * k);
                    int even = start + k;
                    int odd = even + length / 2;
                    double oddReal = real[odd] * cos - imaginary[odd] * sin;
                    double oddImaginary = real[odd] * sin + imaginary[odd] * cos;
                    real[odd] = real[even] - oddReal;
                    imaginary[odd] = imaginary[even] - oddImaginary;
                    real[even] += oddReal;
                    imaginary[even] += oddImaginary;
                }
            }
        }
    }

    private static JsonObject chart(double delta, double[] values, double overall, String field) {
        JsonArray points = new JsonArray();
        for (double value : values) {
            points.add((float) value);
        }
        JsonObject chart = new JsonObject();
        chart.addProperty("delta", delta);
        chart.add(field, points);
        chart.addProperty("rmsOverall", overall);
        return chart;
    }

    private static double rms(double[] values) {
        return Math.sqrt(sumOfSquares(values) / values.length);
    }

    private static double sumOfSquares(double[] values) {
        double sum = 0;
        for (double value : values) {
            sum += value * value;
        }
        return sum;
    }

    private static double peakToPeak(double[] values) {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (double value : values) {
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        return max - min;
    }
}
