package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ExecutorService;
import java.util.stream.Stream;

import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;

/**
 * Test helper for the native app's repository tests: the app started afresh, what it published to
 * its screens once its own start has ended, and copies of the stand-in's answer files with the flight
 * moved to tomorrow and some answers changed.
 */
public final class NativeApp {

    /** The day of the answer files' flight (18 Dec 2026 there): tomorrow in Japan, so it stays ahead of the clock. */
    public static final LocalDate FLIGHT_DAY = LocalDate.now(ZoneId.of("Asia/Tokyo")).plusDays(1);

    /** The repositories whose one instance keeps caches and LiveData (each names its own instance in a static field). */
    private static final String[] SINGLETONS = {"MainRepository", "MainApiRepository", "MainMastersRepository",
            "LimitationLoadingEntityFun", "LimitationLoadingEntityRequirementFun", "LimitationLoadingLimitationFun",
            "LimitationLoadingLimitationStatusFun", "LimitationLoadingLimitationTypeFun"};

    private NativeApp() {
    }

    /**
     * The app as a new process has it. Robolectric keeps the app's classes, and so its singletons,
     * from one test to the next while each test gets a new Application, files and preferences: cached
     * Member/Guest/Common and masters of the last test would stand, and a LiveData whose posted value
     * the last test's looper dropped never posts again. So this waits for the app's own start, gives
     * each singleton the fields of a new instance, and starts the app again as App.onCreate does.
     */
    public static Sources start() throws Exception {
        sources();
        idle();
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName("jp.co.norvolin.dom.repositories." + name);
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object fresh = constructor.newInstance();
            for (Field field : type.getDeclaredFields()) {
                field.setAccessible(true);
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type && field.get(null) != null) {
                    Object instance = field.get(null);
                    for (Field member : type.getDeclaredFields()) {
                        if (!Modifier.isStatic(member.getModifiers())) {
                            member.setAccessible(true);
                            member.set(instance, member.get(fresh));
                        }
                    }
                }
            }
        }
        MainRepository.getInstance().executeInitialize(MainRepository.InitializeType.ON_APPLICATION_CREATE);
        return sources();
    }

    /** Waits for the app's application-task thread, then its API, masterfile, persistence and Marketing Cloud threads. */
    static void idle() throws Exception {
        for (ExecutorService pool : new ExecutorService[] {ThreadPools.forApplicationTask(), ThreadPools.forApiTask(),
                ThreadPools.forMasterfileTask(), ThreadPools.forPersistence(), ThreadPools.forSalesForceTask()}) {
            pool.submit(() -> { }).get();
        }
    }

    /** Waits for the app's application-task thread (its own start), delivers what MainRepository posted and returns it. */
    public static Sources sources() throws Exception {
        ThreadPools.forApplicationTask().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        return MainRepository.getInstance().getSourcesLiveData().getValue();
    }

    /**
     * A copy of stubs/web/files with the flight on FLIGHT_DAY in each form the answers give a day
     * (yyyyMMdd, yyyy-MM-dd, the PNR's year, month and day fields), where each given host/path holds
     * the text after it, or is missing when that is null.
     */
    public static File answersWith(String... pathThenText) throws IOException {
        String[] days = {"20261218", "2026-12-18", "<boardYear>2026</boardYear><boardMonth>12</boardMonth><boardDay>18</boardDay>"};
        String[] moved = {FLIGHT_DAY.format(DateTimeFormatter.BASIC_ISO_DATE), FLIGHT_DAY.toString(),
                FLIGHT_DAY.format(DateTimeFormatter.ofPattern("'<boardYear>'yyyy'</boardYear><boardMonth>'MM'</boardMonth><boardDay>'dd'</boardDay>'"))};
        Path to = Files.createTempDirectory("answers");
        Path from = StubWeb.FILES.toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                    for (int i = 0; i < days.length; i++) {
                        text = text.replace(days[i], moved[i]);
                    }
                    Files.write(copy, text.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        for (int i = 0; i < pathThenText.length; i += 2) {
            Path file = to.resolve(pathThenText[i]);
            if (pathThenText[i + 1] == null) {
                Files.delete(file);
            } else {
                Files.write(file, pathThenText[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return to.toFile();
    }
}
