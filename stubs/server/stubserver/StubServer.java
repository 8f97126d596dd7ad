/*
 * Stand-in for the app's server, which can't be had here. It answers the 27 calls that
 * httprequest/GetDataAsyncTask sends through WebServiceCall (form or multipart POST, "model" = call
 * name) with JSON carrying returnCode, message and the fields the app's dto classes read. Its data
 * lives in memory, seeded at each start from stubs/server/data.json. Photos sent with addPatient and
 * editPatient are kept and served back over GET at /images/<name>.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final DateTimeFormatter IN_DATE = DateTimeFormatter.ofPattern("y-M-d");
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // Seeded data, read from the data file with Gson; the field names are the JSON keys.
    static class User {
        String userId, userPosCode, userPassword, userName, userType, userParentId, userDesg, userMobileNo,
                userEmailId, userHQCode, userFcmId = "", userDeviceType = "";
    }

    static class Doctor {
        String doctorId, userId, doctorName, doctorMobileNo, doctorHospitalName, doctorStatus = "1", doctorUpdatedAt = now();
    }

    static class Brand {
        String brandId, brandName, brandImage, brandStatus = "1", brandUpdatedAt = now();
    }

    static class Sku {
        String skuId, brandId, skuName, skuStatus = "1", skuUpdatedAt = now();
    }

    static class Frequency {
        String frequencyId, frequencyName, frequencyStatus = "1", frequencyUpdatedAt = now();
    }

    static class Data {
        String versionAndroidName, versioniOSName, versionForceFullUpdate;
        List<User> users;
        List<Doctor> doctors;
        List<Brand> brands;
        List<Sku> skus;
        List<Frequency> frequencies;
    }

    // Data made through the calls.
    static class Patient {
        String patientId, userId, doctorId, name, mobile, image = "", status = "1", updatedAt = now();
        List<Case> cases = new ArrayList<>();
    }

    static class Case {
        String caseId, brandId, skuId, hemoglobin, frequencyId, doseDueStatus, dropReason = "", updatedAt = now();
        LocalDate date, nextVisit, doseDue, dropDate;
    }

    private final HttpServer server;
    private final Data data;
    private final Gson gson = new Gson();
    private final Map<String, String> sessions = new HashMap<>();
    private final List<Patient> patients = new ArrayList<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();

    private StubServer(int port, String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Data.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static StubServer start(int port, String dataFile) throws IOException {
        StubServer stub = new StubServer(port, dataFile);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String dataFile = args.length > 1 ? args[1] : "stubs/server/data.json";
        start(port, dataFile);
        System.out.println("Stub server listening on http://127.0.0.1:" + port + "/api");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("GET") && path.startsWith("/images/")) {
            byte[] image = images.get(path.substring("/images/".length()));
            String type = URLConnection.guessContentTypeFromName(path);
            send(exchange, image == null ? 404 : 200, type == null ? "application/octet-stream" : type,
                    image == null ? new byte[0] : image);
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), form, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), form);
        }
        Map<String, Object> reply;
        try {
            reply = answer(form, files);
        } catch (Exception e) {
            reply = with(reply(0, "Server error: " + e), "data", new ArrayList<>());
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> answer(Map<String, String> f, Map<String, byte[]> files) {
        String model = f.getOrDefault("model", "");
        if (model.equals("login")) {
            for (User u : data.users) {
                if (u.userPosCode.equals(f.get("userPosCode")) && u.userPassword.equals(f.get("userPassword"))) {
                    String token = UUID.randomUUID().toString();
                    sessions.put(token, u.userId);
                    u.userFcmId = f.getOrDefault("userFcmId", "");
                    u.userDeviceType = f.getOrDefault("userDeviceType", "");
                    return with(reply(1, "Login successful"), "data", map("userId", u.userId, "userCode", u.userPosCode,
                            "userAccessToken", token, "userFcmId", u.userFcmId, "userName", u.userName, "userType", u.userType,
                            "userMobileNo", u.userMobileNo, "userDesg", u.userDesg, "userEmailId", u.userEmailId,
                            "userDeviceType", u.userDeviceType, "userHQCode", u.userHQCode, "userPosCode", u.userPosCode,
                            "userStatus", "1", "userUpdatedAt", now()));
                }
            }
            return reply(0, "Invalid POS code or password");
        }
        String userId = f.getOrDefault("userId", "");
        if (!userId.equals(sessions.get(f.getOrDefault("userAccessToken", "")))) {
            return reply(2, "Session expired, please login again");
        }
        User caller = user(userId);
        String parent = f.getOrDefault("userPerentsId", "");
        String who = parent.isEmpty() ? userId : parent;
        String search = f.getOrDefault("searchKey", "").toLowerCase(Locale.ROOT);
        LocalDate today = LocalDate.now();
        switch (model) {
            case "checkVersion":
                return with(reply(1, "Version details"), "data", map("versionAndroidName", data.versionAndroidName,
                        "versioniOSName", data.versioniOSName, "versionForceFullUpdate", data.versionForceFullUpdate));
            case "userPerentsList": {
                List<Object> rows = new ArrayList<>();
                String childType = String.valueOf(Integer.parseInt(user(who).userType) + 1);
                for (User u : data.users) {
                    if (who.equals(u.userParentId)) {
                        childType = u.userType;
                        rows.add(map("userPerentsId", u.userId, "userPerentsName", u.userName, "userPerentsType", u.userType,
                                "userPerentsCode", u.userPosCode, "userPerentsMobileNo", u.userMobileNo,
                                "userPerentsDesg", u.userDesg, "userPerentsEmailId", u.userEmailId,
                                "userPerentsPosCode", u.userPosCode, "userPerentsPosName", u.userName,
                                "userPerentsHQ", u.userHQCode, "userPerentsStatus", "1", "userPerentsUpdatedAt", now()));
                    }
                }
                return with(list(rows, "User list", "No user found"), "userType", Integer.parseInt(childType));
            }
            case "viewDashboardCount": {
                Set<String> scope = scope(who);
                int doctors = 0, nextVisit = 0, doseDue = 0, overdue = 0;
                for (Doctor d : data.doctors) if (scope.contains(d.userId)) doctors++;
                List<Patient> mine = patients(scope, "");
                for (Patient p : mine) {
                    if (!p.status.equals("1")) continue;
                    if (last(p).nextVisit.equals(today)) nextVisit++;
                    if (last(p).nextVisit.isBefore(today)) overdue++;
                    if ("1".equals(last(p).doseDueStatus)) doseDue++;
                }
                return with(reply(1, "Dashboard count"), "data", map("countDoctor", "" + doctors, "countPatient", "" + mine.size(),
                        "countNextVisitDate", "" + nextVisit, "countDoseDueDate", "" + doseDue, "countOverdue", "" + overdue));
            }
            case "viewDoctorList": {
                List<Object> rows = new ArrayList<>();
                Set<String> scope = scope(who);
                for (Doctor d : data.doctors) {
                    if (scope.contains(d.userId) && d.doctorName.toLowerCase(Locale.ROOT).contains(search)) rows.add(d);
                }
                return list(rows, "Doctor list", "No doctor found");
            }
            case "viewBrandList":
                return list(new ArrayList<>(data.brands), "Brand list", "No brand found");
            case "viewSKUList": {
                List<Object> rows = new ArrayList<>();
                for (Sku s : data.skus) if (s.brandId.equals(f.get("brandId"))) rows.add(s);
                return list(rows, "SKU list", "No SKU found");
            }
            case "viewFrequencyList":
                return list(new ArrayList<>(data.frequencies), "Frequency list", "No frequency found");
            case "patientList":
            case "doctorPatientList":
            case "patientNextVisitDateList":
            case "patientOverdueList":
            case "patientDoseDueReminderList":
            case "patientBrandWiseList":
            case "patientBrandAndSKUWiseList": {
                List<Object> rows = new ArrayList<>();
                for (Patient p : patients(scope(who), search)) {
                    Case c = last(p);
                    boolean active = p.status.equals("1");
                    boolean keep;
                    switch (model) {
                        case "doctorPatientList":
                            keep = p.doctorId.equals(f.get("doctorId"));
                            break;
                        case "patientNextVisitDateList":
                            keep = active && !c.nextVisit.isBefore(today) && !c.nextVisit.isAfter(until(today, f.get("patientCaseType")));
                            break;
                        case "patientOverdueList":
                            keep = active && c.nextVisit.isBefore(today);
                            break;
                        case "patientDoseDueReminderList":
                            keep = active && "1".equals(c.doseDueStatus);
                            break;
                        case "patientBrandWiseList":
                            keep = c.brandId.equals(f.get("brandId"));
                            break;
                        case "patientBrandAndSKUWiseList":
                            keep = c.brandId.equals(f.get("brandId")) && c.skuId.equals(f.get("patientCaseSKU"));
                            break;
                        default:
                            keep = true;
                    }
                    if (keep) rows.add(row(p));
                }
                // The brand and brand-and-SKU reports read an empty list as returnCode 1 with patientCount 0.
                Map<String, Object> found = model.startsWith("patientBrand") ? with(reply(1, "Patient list"), "data", rows)
                        : list(rows, "Patient list", "No patient found");
                return with(found, "patientCount", "" + rows.size());
            }
            case "addPatient": {
                Patient p = new Patient();
                p.patientId = id("patient");
                Doctor d = doctor(f.get("doctorId"));
                p.userId = d == null ? userId : d.userId;
                setPatient(p, f, files.get("patientImage"));
                Case c = setCase(new Case(), f);
                c.caseId = id("case");
                p.cases.add(c);
                patients.add(p);
                return with(reply(1, "Patient added"), "data", map("patientId", p.patientId, "patientCaseId", c.caseId,
                        "patientImage", p.image));
            }
            case "editPatient": {
                Patient p = patient(f.get("patientId"));
                setPatient(p, f, files.get("patientImage"));
                Case c = last(p);
                for (Case each : p.cases) if (each.caseId.equals(f.get("patientCaseId"))) c = each;
                setCase(c, f);
                return with(reply(1, "Patient updated"), "data", map("patientCaseDoseDueDate", format(c.doseDue, YMD),
                        "patientCaseDate", format(c.date, YMD), "patientCaseNextVisitDate", format(c.nextVisit, YMD)));
            }
            case "addPatientCase": {
                Patient p = patient(f.get("patientId"));
                Case c = setCase(new Case(), f);
                c.caseId = id("case");
                p.cases.add(c);
                p.updatedAt = now();
                return with(reply(1, "Case added"), "data", map("patientCaseId", c.caseId));
            }
            case "patientEditList": {
                Patient p = patient(f.get("patientId"));
                List<Object> history = new ArrayList<>();
                Case before = null;
                for (Case c : p.cases) {
                    history.add(0, map("patientCaseDetailId", c.caseId, "brandDetailId", c.brandId, "brandDetailName", brand(c.brandId),
                            "patientCaseDetailDate", format(c.date, YMD), "patientCaseDetailNextVisitDate", format(c.nextVisit, YMD),
                            "patientCaseDetailSuv", c.skuId, "patientCaseDetailSuvName", sku(c.skuId),
                            "patientCaseDetailFrequency", c.frequencyId, "patientCaseDetailFrequencyName", frequency(c.frequencyId),
                            "patientCaseDetailHemoglobinLevel", c.hemoglobin, "patientCaseHemoglobinLevelDifference", difference(c, before),
                            "patientCaseDetailStatus", "1", "patientCaseDetailUpdatedAt", c.updatedAt,
                            "patientCaseDropDate", format(c.dropDate, YMD), "patientCaseDoesDueDate", format(c.doseDue, DMY),
                            "patientCaseDoesDueStatus", c.doseDueStatus));
                    before = c;
                }
                Case c = last(p);
                Case previous = p.cases.size() > 1 ? p.cases.get(p.cases.size() - 2) : null;
                Map<String, Object> lastCase = map("patientCaseId", c.caseId, "brandId", c.brandId, "brandName", brand(c.brandId),
                        "patientCaseDate", format(c.date, YMD), "patientCaseNextVisitDate", format(c.nextVisit, YMD),
                        "patientCaseSuv", c.skuId, "patientCaseSuvName", sku(c.skuId), "patientCaseFrequency", c.frequencyId,
                        "patientCaseFrequencyName", frequency(c.frequencyId), "patientCaseHemoglobinLevel", c.hemoglobin,
                        "patientCaseHemoglobinLevelDifference", difference(c, previous), "patientCaseStatus", p.status,
                        "patientCaseUpdatedAt", c.updatedAt, "patientCaseDropDate", format(c.dropDate, YMD),
                        "patientCaseDropReason", c.dropReason, "patientCaseDoesDueDate", format(c.doseDue, DMY),
                        "patientCaseDoesDueStatus", c.doseDueStatus);
                Map<String, Object> detail = row(p);
                detail.keySet().removeAll(Arrays.asList("patientCaseId", "patientCaseNextVisitDate", "patientCaseDoesDueDate", "patientCaseDoesDueStatus"));
                detail.put("patientLastDateData", lastCase);
                detail.put("patientCashDateList", history);
                return with(reply(1, "Patient details"), "data", detail);
            }
            case "patientCaseDrop": {
                Patient p = patient(f.get("patientId"));
                p.status = "0";
                p.updatedAt = now();
                last(p).dropDate = date(f.get("patientCaseDropDate"));
                last(p).dropReason = f.getOrDefault("patientCaseDropReason", "");
                return reply(1, "Patient dropped");
            }
            case "patientCaseReOpen": {
                Patient p = patient(f.get("patientId"));
                p.status = "1";
                p.updatedAt = now();
                last(p).dropDate = null;
                last(p).dropReason = "";
                return reply(1, "Patient re-opened");
            }
            case "editPatientCaseDoseDue": {
                for (Patient p : patients) {
                    for (Case c : p.cases) {
                        if (c.caseId.equals(f.get("patientCaseId"))) {
                            c.doseDue = date(f.get("patientCaseDoseDueDate"));
                            c.doseDueStatus = f.getOrDefault("patientCaseDoseDueStatus", "0");
                            c.updatedAt = now();
                            return reply(1, "Dose due date updated");
                        }
                    }
                }
                return reply(0, "Case not found");
            }
            case "patientCaseHemoglobinLevel": {
                Map<YearMonth, Case> byMonth = new TreeMap<>();
                for (Case c : patient(f.get("patientId")).cases) {
                    Case seen = byMonth.get(YearMonth.from(c.date));
                    if (seen == null || !c.date.isBefore(seen.date)) byMonth.put(YearMonth.from(c.date), c);
                }
                List<Object> rows = new ArrayList<>();
                for (Map.Entry<YearMonth, Case> e : byMonth.entrySet()) {
                    rows.add(map("patientCaseMonth", month(e.getKey()), "patientCaseYear", "" + e.getKey().getYear(),
                            "patientCaseDate", format(e.getValue().date, YMD), "patientCaseHemoglobinLevel", e.getValue().hemoglobin));
                }
                return list(rows, "Hemoglobin level list", "No hemoglobin level found");
            }
            case "patientDateWiseList": {
                LocalDate start = date(f.get("startDate")), end = date(f.get("endDate"));
                Map<YearMonth, Integer> counts = new TreeMap<>();
                for (Patient p : patients(scope(who), "")) {
                    LocalDate first = p.cases.get(0).date;
                    if (start != null && end != null && (first.isBefore(start) || first.isAfter(end))) continue;
                    counts.merge(YearMonth.from(first), 1, Integer::sum);
                }
                List<Object> rows = new ArrayList<>();
                for (Map.Entry<YearMonth, Integer> e : counts.entrySet()) {
                    rows.add(map("patientCount", "" + e.getValue(), "patientMonth", month(e.getKey()), "patientYear", "" + e.getKey().getYear()));
                }
                return list(rows, "New patient count", "No patient found");
            }
            case "patientDoctorWiseList": {
                List<Patient> mine = new ArrayList<>();
                for (Patient p : patients(scope(who), "")) if (p.doctorId.equals(f.get("doctorId"))) mine.add(p);
                Set<YearMonth> months = new TreeSet<>();
                for (Patient p : mine) for (Case c : p.cases) months.add(YearMonth.from(c.date));
                List<Object> rows = new ArrayList<>();
                for (YearMonth m : months) {
                    int fresh = 0, old = 0;
                    for (Patient p : mine) {
                        boolean seen = false;
                        for (Case c : p.cases) seen |= YearMonth.from(c.date).equals(m);
                        if (!seen) continue;
                        if (YearMonth.from(p.cases.get(0).date).equals(m)) fresh++;
                        else old++;
                    }
                    rows.add(map("patientCount", "" + (fresh + old), "patientMonth", month(m), "patientYear", "" + m.getYear(),
                            "newPatientCount", "" + fresh, "oldPatientCount", "" + old));
                }
                List<Object> brandCounts = new ArrayList<>();
                for (Brand b : data.brands) {
                    int count = 0;
                    for (Patient p : mine) if (last(p).brandId.equals(b.brandId)) count++;
                    if (count > 0) brandCounts.add(map("brandId", b.brandId, "brandName", b.brandName, "brandCount", "" + count));
                }
                Map<String, Object> reply = with(list(rows, "Doctor wise patient count", "No patient found"), "patientCount", "" + mine.size());
                return with(reply, "patientBrandCountList", brandCounts);
            }
            case "addFeedback":
                feedbacks.add(0, map("feedbackId", id("feedback"), "userId", userId, "feedbackComment", f.getOrDefault("feedbackComment", ""),
                        "feedbackStatus", "1", "feedbackUpdatedAt", now(), "feedbackReply", "", "userName", caller.userName));
                return reply(1, "Feedback sent");
            case "feedbackList": {
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> fb : feedbacks) if (fb.get("userId").equals(userId)) rows.add(fb);
                return list(rows, "Feedback list", "No feedback found");
            }
            default:
                return reply(0, "Unknown call: " + model);
        }
    }

    /** A photo, when sent, replaces the patient's; the patientImage field then holds its file name. */
    private void setPatient(Patient p, Map<String, String> f, byte[] photo) {
        p.doctorId = f.get("doctorId");
        p.name = f.get("patientName");
        p.mobile = f.get("patientMobileNo");
        p.updatedAt = now();
        if (photo != null) {
            String fileName = f.get("patientImage");
            String name = "patient" + p.patientId + "-" + id("image") + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg");
            images.put(name, photo);
            p.image = "http://127.0.0.1:" + server.getAddress().getPort() + "/images/" + name;
        }
    }

    private Case setCase(Case c, Map<String, String> f) {
        c.brandId = f.get("brandId");
        c.skuId = f.get("patientCaseSUV");
        c.hemoglobin = f.get("patientCaseHemoglobinLevel");
        c.frequencyId = f.get("patientCaseFrequency");
        c.date = date(f.get("patientCaseDate"));
        c.nextVisit = date(f.get("patientCaseNextVisitDate"));
        c.doseDueStatus = f.getOrDefault("patientCaseDoseDueStatus", "0");
        c.doseDue = date(f.get("patientCaseDoseDueDate"));
        c.updatedAt = now();
        return c;
    }

    /** One row of the patient lists (PatientListData). */
    private Map<String, Object> row(Patient p) {
        Case c = last(p);
        Doctor d = doctor(p.doctorId);
        return map("patientId", p.patientId, "patientMobileNo", p.mobile, "patientName", p.name, "doctorId", p.doctorId,
                "doctorName", d == null ? "" : d.doctorName, "patientImage", p.image, "userId", p.userId,
                "patientStatus", p.status, "patientUpdatedAt", p.updatedAt, "patientCaseId", c.caseId,
                "patientCaseNextVisitDate", format(c.nextVisit, YMD), "patientCaseDoesDueDate", format(c.doseDue, DMY),
                "patientCaseDoesDueStatus", c.doseDueStatus);
    }

    /** The user named and every user below them. */
    private Set<String> scope(String userId) {
        Set<String> scope = new HashSet<>(Arrays.asList(userId));
        for (int size = 0; size != scope.size(); ) {
            size = scope.size();
            for (User u : data.users) if (scope.contains(u.userParentId)) scope.add(u.userId);
        }
        return scope;
    }

    private List<Patient> patients(Set<String> scope, String search) {
        List<Patient> found = new ArrayList<>();
        for (Patient p : patients) {
            if (scope.contains(p.userId) && p.name.toLowerCase(Locale.ROOT).contains(search)) found.add(p);
        }
        return found;
    }

    /** Last day of the next-visit window that patientCaseType names. */
    private static LocalDate until(LocalDate today, String type) {
        switch (type == null ? "" : type) {
            case "2": return today.plusDays(2);
            case "3": return today.plusWeeks(1);
            case "4": return today.plusWeeks(2);
            case "5": return today.plusMonths(1);
            default: return today;
        }
    }

    private static String difference(Case c, Case before) {
        return before == null ? "0" : new BigDecimal(c.hemoglobin).subtract(new BigDecimal(before.hemoglobin)).toPlainString();
    }

    private User user(String id) {
        for (User u : data.users) if (u.userId.equals(id)) return u;
        return null;
    }

    private Doctor doctor(String id) {
        for (Doctor d : data.doctors) if (d.doctorId.equals(id)) return d;
        return null;
    }

    private Patient patient(String id) {
        for (Patient p : patients) if (p.patientId.equals(id)) return p;
        throw new IllegalArgumentException("no patient " + id);
    }

    private String brand(String id) {
        for (Brand b : data.brands) if (b.brandId.equals(id)) return b.brandName;
        return "";
    }

    private String sku(String id) {
        for (Sku s : data.skus) if (s.skuId.equals(id)) return s.skuName;
        return "";
    }

    private String frequency(String id) {
        for (Frequency fr : data.frequencies) if (fr.frequencyId.equals(id)) return fr.frequencyName;
        return "";
    }

    private static Case last(Patient p) {
        return p.cases.get(p.cases.size() - 1);
    }

    /** Ids count from 1 for each kind of record. */
    private String id(String kind) {
        return String.valueOf(lastIds.merge(kind, 1, Integer::sum));
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private static String month(YearMonth m) {
        return m.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
    }

    /** Reads yyyy-MM-dd or yyyy-M-d; anything else (empty, "0") is no date. */
    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text, IN_DATE);
        } catch (Exception e) {
            return null;
        }
    }

    private static String format(LocalDate date, DateTimeFormatter format) {
        return date == null ? "" : date.format(format);
    }

    private static Map<String, Object> reply(int returnCode, String message) {
        return map("returnCode", returnCode, "message", message);
    }

    /** An empty list answers returnCode 0 with its message and an empty data array. */
    private static Map<String, Object> list(Collection<Object> rows, String message, String emptyMessage) {
        return with(rows.isEmpty() ? reply(0, emptyMessage) : reply(1, message), "data", rows);
    }

    private static Map<String, Object> with(Map<String, Object> map, String key, Object value) {
        map.put(key, value);
        return map;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static void parseForm(String body, Map<String, String> form) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts go into form; a file part's bytes go into files and its file name into form, both under its field name. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name"), fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.put(name, content);
                form.put(name, fileName);
            } else {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
