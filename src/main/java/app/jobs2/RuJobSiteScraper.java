/*
 * Scrapes a second job listing site whose categories are slugs placed in the URL path and whose
 * pages are chosen by a "page" query parameter; the other search parameters never reach the URL.
 * fetchJobs downloads the page that buildUrl produces and cuts the region from the first article
 * to the section end into one piece per listing. It then reads fields by markup markers and, in
 * the footer, by block position. All parsed listings are buffered before the slice at the
 * "position" offset is copied out. loadLocations sorts the categories and fills the inherited
 * locations array and locationNames map.
 */
package app.jobs2;

import app.jobs.HtmlUtils;
import app.jobs.HttpClient;
import app.util.ListUtils;
import app.model.JobItem;
import app.model.JobPage;
import sources.JobSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("SpellCheckingInspection")
public final class RuJobSiteScraper extends JobSource {

    /**
     * Maps only location_id to the site's name; getParamNames returns this static map itself, so
     * all instances share it.
     */
    public static final HashMap paramAliases = new HashMap();

    static {
        paramAliases.put("location_id",                 "cat");
    }

    @Override
    public final void loadLocations() {
        ArrayList lines = ListUtils.listOf(
                "/  "
                        ,"napolnenie-saitov-35/Наполнение сайтов"
                        ,"sistemnoe-administrirovanie-54/Системное администрирование"
                        ,"sluzhba-podderzhki-56/Служба поддержки"
                        ,"arkhitektura-zdanii-75/Архитектура зданий"
        );
        ListUtils.addAllTo(lines
                ,"intereri-i-ekstereri-15/Интерьеры и Экстерьеры"
                ,"kartografiya-90/Картография"
                ,"landshaftnii-dizain-76/Ландшафтный дизайн"
                ,"mashinostroenie-77/Машиностроение"
        );
        ListUtils.addAllTo(lines
                ,"chertezhi-i-skhemi-78/Чертежи и Схемы"
                ,"animatsiya-39/Анимация"
                ,"audiomontazh-85/Аудиомонтаж"
                ,"videomontazh-41/Видеомонтаж"
        );
        ListUtils.addAllTo(lines
                ,"muzika-i-zvuki-40/Музыка и Звуки"
                ,"ozvuchivanie-42/Озвучивание"
                ,"prezentatsii-60/Презентации"
                ,"banneri-8/Баннеры"
        );
        ListUtils.addAllTo(lines
                ,"dizain-interfeisov-i-igr-13/Дизайн интерфейсов и игр"
                ,"dizain-mobilnikh-prilozhenii-82/Дизайн мобильных приложений"
                ,"dizain-saitov-9/Дизайн сайтов"
                ,"ikonki-i-piksel-art-14/Иконки и Пиксель-арт"
        );
        ListUtils.addAllTo(lines
                ,"html-verstka-32/HTML-верстка"
                ,"veb-programmirovanie-31/Веб-программирование"
                ,"internet-magazini-61/Интернет-магазины"
                ,"saiti-pod-klyuch-58/Сайты «под ключ»"
        );
        ListUtils.addAllTo(lines
                ,"sistemi-upravleniya-cms-34/Системы управления (CMS)"
                ,"testirovanie-saitov-37/Тестирование сайтов"
                ,"3d-grafika-12/3D-графика"
                ,"illyustratsii-i-risunki-11/Иллюстрации и Рисунки"
        );
        ListUtils.addAllTo(lines
                ,"obrabotka-fotografii-21/Обработка фотографий"
                ,"fotosemka-20/Фотосъемка"
                ,"shrifti-87/Шрифты"
                ,"verstka-poligrafii-10/Верстка полиграфии"
        );
        ListUtils.addAllTo(lines
                ,"dizain-produktsii-18/Дизайн продукции"
                ,"logotipi-i-znaki-7/Логотипы и Знаки"
                ,"naruzhnaya-reklama-17/Наружная реклама"
                ,"firmennii-stil-19/Фирменный стиль"
        );
        ListUtils.addAllTo(lines
                ,"1s-programmirovanie-83/1С-программирование"
                ,"bazi-dannikh-25/Базы данных"
                ,"mobilnie-prilozheniya-28/Мобильные приложения"
                ,"prikladnoe-po-23/Прикладное ПО"
        );
        ListUtils.addAllTo(lines
                ,"razrabotka-igr-26/Разработка игр"
                ,"sistemnoe-programmirovanie-24/Системное программирование"
                ,"testirovanie-po-29/Тестирование ПО"
                ,"kontekstnaya-reklama-88/Контекстная реклама"
        );
        ListUtils.addAllTo(lines
                ,"marketingovii-analiz-102/Маркетинговый анализ"
                ,"poiskovie-sistemi-seo-36/Поисковые системы (SEO)"
                ,"sotsialnie-seti-smm-i-smo-89/Социальные сети (SMM и SMO)"
                ,"kopiraiting-48/Копирайтинг"
        );
        ListUtils.addAllTo(lines
                ,"neiming-i-slogani-86/Нейминг и Слоганы"
                ,"perevodi-50/Переводы"
                ,"prodayushchie-teksti-95/Продающие тексты"
                ,"redaktirovanie-i-korrektura-49/Редактирование и Корректура"
        );
        ListUtils.addAllTo(lines
                ,"reraiting-94/Рерайтинг"
                ,"stikhi-pesni-i-proza-52/Стихи, Песни и Проза"
                ,"stsenarii-96/Сценарии"
                ,"transkribatsiya-97/Транскрибация"
        );
        ListUtils.addAllTo(lines
                ,"podbor-personala-hr-91/Подбор персонала (HR)"
                ,"upravlenie-prodazhami-98/Управление продажами"
                ,"upravlenie-proektami-65/Управление проектами"
                ,"kontrolnie-zadachi-i-testi-99/Контрольные, Задачи и Тесты"
        );
        ListUtils.addAllTo(lines
                ,"laboratornie-raboti-100/Лабораторные работы"
                ,"referati-kursovie-i-diplomi-47/Рефераты, Курсовые и Дипломы"
                ,"uroki-i-repetitorstvo-101/Уроки и Репетиторство"
                ,"bukhgalterskie-uslugi-72/Бухгалтерские услуги"
        );
        lines.add("finansovie-uslugi-73/Финансовые услуги");
        lines.add(  "yuridicheskie-uslugi-71/Юридические услуги");

        // Natural String order puts "/  " first because '/' sorts before digits and letters.
        // "1s-..." and "3d-..." follow, then the Latin slugs alphabetically; the Cyrillic labels
        // play no part in the order.
        Collections.sort(lines);

        locations = (String[]) lines.toArray(new String[lines.size()]);

        // each entry is "key/label"
        HashMap labels = this.locationNames;
        // Cleared before filling so a reload replaces earlier keys. Each line splits at "/" into
        // key and label, and "/  " gives an empty key with a two-space label. A label containing
        // "/" would lose everything after it.
        labels.clear();
        for (Object line : lines) {
            String[] parts = ((String) line).split("/");
            labels.put(parts[0], parts[1]);
        }
    }

    /**
     * Builds the URL from searchUrl alone, ignoring the encoding argument and every parameter
     * except location_id and position; params is read but not changed.
     */
    @Override
    public final String buildUrl(@SuppressWarnings("UnusedParameters") String encoding, Map params) {
        String url = searchUrl;

        String location = (String) params.get("location_id");
        // The category slug is added as a path segment after the search URL.
        if (location != null && !location.isEmpty()) url = ListUtils.concat(url, location, "/");

        int page = parsePage((String) params.get("position"));
        // Page 1 adds nothing. Later pages add "page=N" with "?" or "&" depending on whether a
        // query already exists, so page 3 on a URL without "?" gives "...?page=3".
        if (page > 1) url = url + ((url.contains("?")) ? "&" : "?") + "page=" + page;

        return url;
    }

    @Override
    public final HashMap getParamNames() {
        return paramAliases;
    }

    @Override
    public final JobPage fetchJobs(Map params) {
        String html = HttpClient.shared.fetchText(buildUrl("UTF-8", params), null);
        // A failed download, or a page without "<article ", yields null instead of an empty page.
        if (html == null) return null;

        List buffer = new ArrayList();
        // Narrows the document to the span from the first "<article " to "</section>". html is
        // then reused as scratch for each listing's title and span values.
        html = HtmlUtils.between(html, "<article ", "</section>");

        if (html == null) return null;
        // Splitting at "</article>" yields one piece per listing, and a piece without an anchor is
        // skipped by the check below.
        String[] jobs = html.split("</article>");

        String[] blocks;
        for (String part : jobs) {
            JobItem item = null;

            // The title is the anchor text between the first ">" and the next "<", and the link is
            // the first href in the piece. An item is made only when both exist.
            if ((part != null) && ((html = HtmlUtils.between(part, "<a ", "</a>")) != null)) {
                html = HtmlUtils.between(html, ">", "<");
                String text = HtmlUtils.between(part, "href=\"", "\"");

                if ((text != null) && (html != null)) {
                    item = new JobItem();

                    item.put("title", html);
                    // The title also fills overview and html_desc as fallbacks, which are replaced
                    // below when the listing has a paragraph.
                    item.put("overview", html);
                    item.put("html_desc", html);
                    // Relative links get the homepage prefixed. The "http" check also covers https.
                    item.put("detail_url", (text.startsWith("http")) ? text : (homepage + text));
                    item.put("original_url", (text.startsWith("http")) ? text : (homepage + text));

                    // The first paragraph is passed through stripHtml before storing, so html_desc
                    // here holds the same text as overview rather than raw markup.
                    text = HtmlUtils.between(part, "<p ", "</p>");
                    text = HtmlUtils.stripHtml(text);
                    if (text != null) item.put("overview", text);
                    if (text != null) item.put("html_desc", text);

                    // The footer region after the paragraph holds the tags link and a row of div
                    // blocks.
                    text = HtmlUtils.between(part, "</p>", "</div></div></div>");
                    if (text != null) {
                        // Only the first anchor in the footer region is stored as tags.
                        ListUtils.putBetween(text, "<a ", "</a>", item, "tags");

                        // fields are picked by their position among the trailing blocks
                        blocks = text.split("</div>");
                        // Fields are chosen by block index after splitting at "</div>": index 1
                        // gives age, 2 gives bids and 4 gives schedule, each from its first span.
                        // Indexes 0, 3 and those above 4 are read but unused, so any added or
                        // removed block shifts values into the wrong fields.
                        for (int i = 0, length = blocks.length; i < length; i++) {
                            html = HtmlUtils.between(blocks[i], "<span>", "</span>");

                            //noinspection UnnecessaryDefault
                            switch (i) {
                                case 1:
                                    item.put("age", html);
                                    break;
                                case 2:
                                    item.put("bids", html);
                                    break;
                                case 4:
                                    item.put("schedule", html);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }

            if (item != null) buffer.add(item);
        }

        // The offset depends only on position, so reading it after parsing changes nothing.
        int offset = parseOffset((String) params.get("position"));
        int pageSize = this.pageSize;

        // The total passed to JobPage is 0 here; the page's results are just the slice copied
        // below.
        JobPage page = new JobPage(0);
        // Copies the items from offset up to offset + pageSize - 1 that exist. With offset 10,
        // pageSize 10 and 14 parsed items, this gives items 10 to 13, and an offset beyond the
        // buffer gives an empty page.
        for (int i = offset; ((i < (offset + pageSize)) && (i < buffer.size())); i++) page.items.add((JobItem) buffer.get(i));

        return page;
    }
}
