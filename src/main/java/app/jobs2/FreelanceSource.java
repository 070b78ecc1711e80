/*
 * Scrapes a freelance project site by category. loadLocations fills the inherited locations array
 * and locationNames map from a fixed skill catalogue whose keys buildUrl turns into a category
 * path. fetchJobs builds the listing URL through buildUrl, downloads the page, turns each table
 * row into a JobItem and slices one page of them by the caller's position. loadDetails then takes
 * an item produced by fetchJobs and follows its detail_url to add description, company, location,
 * image and age. All downloads go through the shared HttpClient, and all parsing works by cutting
 * text between fixed HTML markers.
 */
package app.jobs2;

import app.jobs.Geocoding;
import app.jobs.HtmlUtils;
import app.jobs.HttpClient;
import app.model.JobItem;
import app.model.JobPage;
import sources.JobSource;
import app.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Job source for freelance projects with category-based URL filtering and HTML scraping.
 *
 * <p>Extends {@link JobSource} to provide skill definitions, URL construction,
 * project listing parsing, and detail fetching. Uses HTML scraping
 * rather than structured data APIs.</p>
 */
public final class FreelanceSource extends JobSource {

    /**
     * Raw, mutable and static, so every instance and every caller of getParamNames shares this one
     * map.
     */
    public static final HashMap FIELD_ALIASES = new HashMap();

    static {
        // The only alias maps location_id to itself, so the form field passes through to buildUrl
        // under the same name.
        FIELD_ALIASES.put("location_id", "location_id");
    }

    /**
     * Initializes the skill catalog.
     * Contains 100+ categories across development, design, marketing, and translation.
     * Each entry has the form "slug#id/Display name".
     */
    @Override
    public final void loadLocations() {
        // The part before "/" becomes the lookup key and the part after it becomes the label. The
        // first entry has an empty key, and buildUrl treats an empty location_id as no category
        // filter.
        ArrayList skills = ListUtils.listOf("/     ", "1C#56/1C",
                "blockchain#182/Blockchain", "c-cplusplus#2/C и C++",
                "C#24/C#");
        ListUtils.addAllTo(skills, "delphi-object-pascal#177/Delphi и Object Pascal",
                "go#173/Go", "java#13/Java",
                "javascript#28/Javascript");
        ListUtils.addAllTo(skills, "mac-os-objective#146/Mac OS и Objective C",
                "microsoft-net#61/Microsoft .NET",
                "nodejs#174/Node.js", "php#1/PHP");
        ListUtils.addAllTo(skills, "python#22/Python",
                "ruby#23/Ruby", "swift#160/Swift",
                "bazyi-dannyih#86/Базы данных");
        ListUtils.addAllTo(skills, "veb-programmirovanie#99/Веб-программирование",
                "vstraivaemyie-sistemyi-mikrokontrolleryi#176/Встраиваемые системы и микроконтроллеры",
                "zaschita-po-bezopasnost#65/Защита ПО и безопасность",
                "machine-learning#175/Машинное обучение");
        ListUtils.addAllTo(skills, "parsing-dannyih#169/Парсинг данных",
                "prikladnoe-programmirovanie#103/Прикладное программирование",
                "razrabotka-botov#180/Разработка ботов",
                "igrovyie-prilozheniya#88/Разработка игр");
        ListUtils.addAllTo(skills, "sistemnoe-programmirovanie#85/Системное программирование",
                "testirovanie#57/Тестирование и QA",
                "banneryi#41/Баннеры", "vektornaya-grafika#58/Векторная графика");
        ListUtils.addAllTo(skills, "vizualizatsiya-modelirovanie#111/Визуализация и моделирование",
                "dizayn-vizitok#156/Дизайн визиток",
                "dizayn-vyistavochnyih-stendov#132/Дизайн выставочных стендов",
                "dizayn-interfeysov#42/Дизайн интерфейсов");
        ListUtils.addAllTo(skills, "dizayn-intererov#106/Дизайн интерьеров",
                "dizayn-mobilnyih-prilozheniy#179/Дизайн мобильных приложений",
                "dizayn-saytov#43/Дизайн сайтов",
                "dizayn-upakovki#117/Дизайн упаковки");
        ListUtils.addAllTo(skills, "zhivopis-grafika#141/Живопись и графика",
                "ikonki-pikselnaya-grafika#93/Иконки и пиксельная графика",
                "illyustratsii-risunki#90/Иллюстрации и рисунки",
                "infografika#172/Инфографика");
        ListUtils.addAllTo(skills, "logotipyi#17/Логотипы",
                "naruzhnaya-reklama#109/Наружная реклама",
                "obrabotka-foto#18/Обработка фото",
                "oformlenie-stranits-sotsialnyih-setyah#151/Оформление страниц в социальных сетях");
        ListUtils.addAllTo(skills, "poligraficheskiy-dizayn#75/Полиграфический дизайн",
                "predmetnyiy-dizayn#164/Предметный дизайн",
                "razrabotka-shriftov#152/Разработка шрифтов",
                "grafika#59/Создание 3D-моделей");
        ListUtils.addAllTo(skills, "firmennyiy-stil#77/Фирменный стиль",
                "html-css-verstka#124/HTML и CSS верстка",
                "videosemka#161/Видеосъемка",
                "integratsiya-platezhnyih-sistem#129/Интеграция платежных систем");
        ListUtils.addAllTo(skills, "elektronnaya-kommertsiya#68/Интернет-магазины и электронная коммерция",
                "kontent-menedzher#104/Контент-менеджер",
                "marketingovyie-issledovaniya#94/Маркетинговые исследования",
                "nastroyka-po-serverov#83/Настройка ПО и серверов");
        ListUtils.addAllTo(skills, "obrabotka-dannyih#178/Обработка данных",
                "obuchenie#95/Обучение",
                "sbor-informatsii#170/Поиск и сбор информации",
                "prototipirovanie#165/Прототипирование");
        ListUtils.addAllTo(skills, "rabota-klientami#171/Работа с клиентами",
                "razrabotka-prezentatsiy#114/Разработка презентаций",
                "rukodelie-hand-made#142/Рукоделие и хендмейд",
                "sozdanie-sayta-pod-klyuch#96/Создание сайта под ключ");
        ListUtils.addAllTo(skills, "soprovozhdenie-saytov#45/Сопровождение сайтов",
                "ustanovka-nastroyka-cms#78/Установка и настройка CMS",
                "fotosemka#139/Фотосъемка",
                "animatsiya#91/Анимация");
        ListUtils.addAllTo(skills, "audio-video-montazh#113/Аудио и видео монтаж",
                "videoreklama#144/Видеореклама",
                "muzyika#100/Музыка",
                "obrabotka-audio#102/Обработка аудио");
        ListUtils.addAllTo(skills, "obrabotka-video#101/Обработка видео",
                "transkribatsiya#122/Транскрибация",
                "uslugi-diktora#143/Услуги диктора",
                "e-mail-marketing#136/E-mail маркетинг");
        ListUtils.addAllTo(skills, "seo-audit-saytov#134/SEO-аудит сайтов",
                "kontekstnaya-reklama#127/Контекстная реклама",
                "poiskovoe-prodvizhenie-seo#14/Поисковое продвижение (SEO)",
                "poiskovoe-upravlenie-reputatsiey-serm#135/Поисковое управление репутацией (SERM)");
        ListUtils.addAllTo(skills, "pokupka-ssilok#184/Покупка ссылок",
                "prodazhi-generatsiya-lidov#162/Продажи и генерация лидов",
                "prodvizhenie-sotsialnyih-setyah-smm#131/Продвижение в социальных сетях (SMM)",
                "reklama-sotsialnyih-media#133/Реклама в социальных медиа");
        ListUtils.addAllTo(skills, "tizernaya-reklama#145/Тизерная реклама",
                "arhitekturnyie-proektyi#108/Архитектурные проекты",
                "inzhiniring#148/Инжиниринг",
                "landshaftnyiy-dizayn#107/Ландшафтный дизайн");
        ListUtils.addAllTo(skills, "proektirovanie#64/Проектирование",
                "chertezhi-shemyi#147/Чертежи и схемы",
                "gibridnyie-mobilnyie-prilozheniya#183/Гибридные мобильные приложения",
                "android#121/Разработка под Android");
        ListUtils.addAllTo(skills, "ios-iphone-ipad#120/Разработка под iOS (iPhone и iPad)",
                "devops#181/DevOps",
                "ip-telefoniya-voip#62/IP-телефония и VoIP",
                "linux-unix#6/Linux и Unix");
        ListUtils.addAllTo(skills, "windows#7/Windows",
                "administrirovanie-sistem#39/Администрирование систем",
                "geoinformatsionnyie-sistemyi#115/Геоинформационные системы",
                "kompyuternyie-seti#72/Компьютерные сети");
        ListUtils.addAllTo(skills, "biznes-konsultirovanie#112/Бизнес-консультирование",
                "buhgalterskie-uslugi#149/Бухгалтерские услуги",
                "konsalting#154/Консалтинг",
                "rekruting#159/Рекрутинг");
        ListUtils.addAllTo(skills, "upravlenie-klientami-crm#150/Управление клиентами и CRM",
                "upravlenie-proektami#89/Управление проектами",
                "yuridicheskie-uslugi#153/Юридические услуги",
                "angliyskiy-yazyik#79/Английский язык");
        ListUtils.addAllTo(skills, "ivrit#166/Иврит",
                "ispanskiy-yazyik#84/Испанский язык",
                "italyanskiy-yazyik#82/Итальянский язык",
                "lokalizatsiya-po-saytov-igr#157/Локализация ПО, сайтов и игр");
        skills.add("nemetskiy-yazyik#80/Немецкий язык");
        skills.add("perevod-tekstov#37/Перевод текстов");
        skills.add("frantsuzskiy-yazyik#158/Французский язык");

        // Keeps the catalogue order, so the first entry is also the first element of locations.
        this.locations = (String[]) skills.toArray(new String[skills.size()]);
        
        final int count = skills.size();
        // locationNames is cleared and refilled in place, so calling this again leaves no stale
        // keys; a repeated key would overwrite the earlier label.
        HashMap map = locationNames;
        map.clear();
        for (int i = 0; i < count; i++) {
            String entry = (String) skills.get(i);
            // Example: "java#13/Java" splits into "java#13" and "Java". An entry without "/" would
            // make parts[1] throw ArrayIndexOutOfBoundsException, and a label holding a further
            // "/" would be cut at it.
            String[] parts = entry.split("/");
            map.put(parts[0], parts[1]);
        }
    }

    /**
     * Builds the listing URL with category filter and pagination.
     */
    @Override
    public final String buildUrl(final String encoding, final Map params) {
        // Read straight from the caller's map with no lookup in locationNames, so any key passes
        // through, including ones outside the catalogue.
        String locationId = (String) params.get("location_id");
        String base;
        if (locationId == null || locationId.isEmpty()) {
            base = searchUrl;
        } else {
            // location_id is expected to be a key such as "java#13". Replacing "#" gives the path
            // searchUrl + "/skill/java/13.html".
            base = searchUrl + "/skill/" + locationId.replace("#", "/") + ".html";
        }
        // Every URL carries a page query, even with no filter. Example: "java#13" with page 2
        // gives searchUrl + "/skill/java/13.html?page=2".
        return base + "?page=" + parsePage((String) params.get("position"));
    }

    /**
     * Returns field aliases for source-specific form parameters.
     */
    @Override
    public final HashMap getParamNames() {
        // Returns the shared static map itself, so a change made by a caller affects every later
        // call.
        return FIELD_ALIASES;
    }

    /**
     * Fetches and parses the detail page for description, company, image,
     * location, and age.
     */
    @Override
    public final JobItem loadDetails(final JobItem item) {
        // Without detail_url there is nothing to fetch, and the item comes back unchanged.
        String detailUrl = item.get("detail_url");
        if (detailUrl == null) return item;
        // Spaces in a scraped link are replaced by "+" before the request is sent.
        String normalizedUrl = detailUrl.replace(" ", "+");
        HttpClient client = HttpClient.shared;
        String html = client.fetchText(normalizedUrl, null);
        // On a failed download the item is returned unchanged, keeping the overview text fetchJobs
        // stored as html_desc.
        if (html == null) return item;
        // Prefers the project's source-language text and falls back to the translated block. When
        // neither marker matches, html_desc is overwritten with null.
        String description = HtmlUtils.substringBetween(html, "<span class=\"translation-block\" data-translation-entity=\"project\" data-translation-content-type=\"source\">",
                "</span>");
        if (description == null) {
            description = HtmlUtils.substringBetween(html, "<span class=\"translation-block\" data-translation-entity=\"project\" data-translation-content-type=\"translated\" data-freelancehunt-selector=\"description\">",
                    "</span>");
        }
        item.put("html_desc", description);
        // Company, flag and image are searched only inside this header block, from the
        // widget-header div to its first closing table tag, so matches elsewhere on the page are
        // ignored.
        String header = HtmlUtils.substringBetween(html, "<div class=\"widget-header\"", "</table>");
        if (header != null) {
            item.put("company", HtmlUtils.substringBetween(header, "profile-name\">", "<"));
            // flagAlt holds the country from the flag image's alt text, and locationHtml holds the
            // text from the flag attribute to the next tag.
            String flagAlt = HtmlUtils.substringBetween(header, " class=\"flag\" alt=\"", "\"");
            String locationHtml = HtmlUtils.substringBetween(header, " class=\"flag\"", "<");
            String locationText = HtmlUtils.stripHtml(locationHtml);
            if (locationText != null) {
                locationText = locationText.trim();
                // Appends the country unless it repeats the visible text. Example: "Kyiv" with alt
                // "Ukraine" becomes "Kyiv, Ukraine", while "Ukraine" with alt "Ukraine" stays as
                // it is.
                if (flagAlt != null && !flagAlt.equals(locationText)) {
                    locationText = ListUtils.concat(locationText, ", ", flagAlt);
                }
                item.put("location", locationText);
                // Called only after location has been stored on the item, and skipped entirely
                // when no location text was found.
                Geocoding.INSTANCE.fillFirstLocation(item, null);
            }
            // Takes the first img source in the header block, whichever image comes first there.
            item.put("image", HtmlUtils.substringBetween(header, "<img src=\"", "\""));
        }
        // Searches the whole page, not the header, and keeps the first span title up to its first
        // comma.
        item.put("age", HtmlUtils.substringBetween(html, "<span title=\"", ","));
        return item;
    }

    /**
     * Extracts project listings from the HTML table.
     * Parses title, URL, salary, age, description, and tags.
     */
    @Override
    public final JobPage fetchJobs(final Map params) {
        // The charset is only passed on to buildUrl.
        String charset = "UTF-8";
        String url = buildUrl(charset, params);
        JobPage result = null;
        HttpClient client = HttpClient.shared;
        String html = client.fetchText(url, null);
        // A failed download returns null rather than an empty page, so callers must check for
        // null.
        if (html == null) return result;
        // The total count comes from the label right after the page heading. Integer.parseInt
        // throws NumberFormatException on any non-digit text, so the stripped label must be a bare
        // number.
        String text = HtmlUtils.substringBetween(html, "</h1><span class=\"label", "<");
        text = HtmlUtils.stripHtml(text);
        int total;
        if (text == null) {
            total = 0;
        } else {
            total = Integer.parseInt(text);
        }
        ArrayList projects = new ArrayList();
        text = "<tbody";
        // Only rows inside the first table body are parsed. A page without one also returns null.
        html = HtmlUtils.substringBetween(html, text, "</tbody>");
        if (html == null) {
            return result;
        }
        // Splitting on closing row tags leaves a trailing piece after the last row. It, like any
        // row without an anchor, an href or title text, yields no item and is skipped.
        final String[] rows = html.split("</tr>");
        final int rowCount = rows.length;
        for (int i = 0; i < rowCount; i++) {
            String row = rows[i];
            JobItem item = null;
            if (row != null) {
                String jobBlock = HtmlUtils.substringBetween(row, "<a ", "</a>");
                if (jobBlock != null) {
                    String detailUrl = HtmlUtils.substringBetween(jobBlock, "href=\"", "\"");
                    // The title is the anchor's text from its first ">" up to the next tag.
                    String title = HtmlUtils.substringBetween(jobBlock, ">", "<");
                    title = HtmlUtils.stripHtml(title);
                    if (detailUrl != null && title != null) {
                        JobItem jobItem = new JobItem();
                        // Relative links are prefixed with homepage; the "http" check also lets
                        // "https" links through unchanged.
                        if (!detailUrl.startsWith("http")) {
                            StringBuilder sb = new StringBuilder();
                            detailUrl = sb.append(homepage).append(detailUrl).toString();
                        }
                        // detail_url and original_url start out identical. loadDetails reads only
                        // detail_url.
                        jobItem.put("detail_url", detailUrl);
                        jobItem.put("original_url", detailUrl);
                        jobItem.put("title", title);
                        text = "price\">";
                        // detailUrl is reused here as scratch for the price. The link was already
                        // stored, so the stored value is unaffected.
                        detailUrl = HtmlUtils.substringBetween(row, text, "<");
                        detailUrl = HtmlUtils.stripHtml(detailUrl);
                        if (detailUrl != null) {
                            // Joins the thousands group: "15 000" becomes "15000".
                            jobItem.put("salary", detailUrl.replace(" 000", "000"));
                        }
                        text = "class=\"with-tooltip\">";
                        // The age is the title attribute inside the tooltip div. A missing
                        // attribute stores null.
                        detailUrl = HtmlUtils.substringBetween(row, text, "</div>");
                        if (detailUrl != null) {
                            detailUrl = HtmlUtils.substringBetween(detailUrl, "title=\"", "\"");
                            jobItem.put("age", detailUrl);
                        }
                        text = "break-word\">";
                        title = HtmlUtils.substringBetween(row, text, "<");
                        // The same short snippet fills overview and html_desc. loadDetails later
                        // replaces html_desc with the full description.
                        jobItem.put("overview", title);
                        jobItem.put("html_desc", title);
                        title = HtmlUtils.substringBetween(row, "<small>", "</small>");
                        title = HtmlUtils.stripHtml(title);
                        if (title != null) {
                            StringBuilder formatted = new StringBuilder();
                            // Comma-and-space and the bullet character both act as separators.
                            // Example: "PHP, MySQL∙Web" becomes "[PHP] [MySQL] [Web]".
                            jobItem.put("tags", formatted.append("[").append(title.replace(", ", "] [").replace("\u2219", "] [")).append("]").toString());
                        }
                        item = jobItem;
                    }
                }
            }
            if (item != null) {
                projects.add(item);
            }
        }
        // If the count label is missing or reads zero, the number of parsed rows stands in as the
        // total.
        if (total == 0) {
            total = projects.size();
        }
        // params must really be a HashMap, or this cast throws ClassCastException.
        HashMap formParams = (HashMap) params;
        String position = (String) formParams.get("position");
        int pageStart = this.parseOffset(position);
        int pageLimit = this.pageSize;
        // The page is built with the site-wide total, not the size of the slice added below.
        JobPage paged = new JobPage(total);
        // The page is sliced from the rows already fetched. It starts at the index parseOffset
        // gives for position and takes at most pageSize rows. An offset past the end yields an
        // empty page that still carries the total.
        for (int j = pageStart; j < pageStart + pageLimit && j < projects.size(); j++) {
            JobItem projectItem = (JobItem) projects.get(j);
            paged.items.add(projectItem);
        }
        return paged;
    }
}
