/*
 * Checks that the news, article, event, department and council tasks hand their listeners the
 * expected typed results from the in-process backend, with city 1 chosen before every test. Each
 * test passes a task built around the listener l to await and casts the value it gets back to the
 * type that task yields. News and jobs come wrapped with counts and promotionals, while alerts,
 * departments and councils come as plain lists.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.BackendTestCase;
import com.e2g2.E2G2.models.Council;
import com.e2g2.E2G2.models.Department;
import com.e2g2.E2G2.models.Event;
import com.e2g2.E2G2.models.NewsArticle;
import com.e2g2.E2G2.models.ResponseWrapper;
import com.e2g2.E2G2.tasks.GetNewsArticlesTask.ArticleType;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class NewsEventsTest extends BackendTestCase {
    @Before
    public void chooseSpringfield() {
        // Every fixture name asserted below belongs to city 1, so each test depends on this city
        // being chosen first.
        chooseCity(1);
    }

    /**
     * Returns Object because the value depends on the type. NEWS and JOBS give a ResponseWrapper,
     * and ALERTS gives a bare List, as the backend's alerts route skips the wrapper.
     */
    private static Object articles(ArticleType type) {
        return await(l -> new GetNewsArticlesTask(null, 20, 1, type, null, l).execute());
    }

    @Test
    public void articlesTaskListsNewsJobsAndAlertsOfTheCity() {
        ResponseWrapper<NewsArticle> news = (ResponseWrapper<NewsArticle>) articles(ArticleType.NEWS);
        ResponseWrapper<NewsArticle> jobs = (ResponseWrapper<NewsArticle>) articles(ArticleType.JOBS);
        List<NewsArticle> alerts = (List<NewsArticle>) articles(ArticleType.ALERTS);

        // The backend sets results_count from the whole filtered list before paging, so 3 is the
        // total number of matching articles, not the size of one page.
        assertEquals(3, news.getResultsCount());
        // Promotionals are the city's highlights stored under the "news" kind.
        assertEquals("City Hall news", news.getPromotionals().get(0).getName());
        assertEquals("Barista wanted", jobs.getResults().get(0).getTitle());
        // When no sort is asked for, the backend orders articles newest first by created_at, so
        // index 0 is the latest alert.
        assertEquals("Water main repair on Elm St", alerts.get(0).getTitle());
    }

    @Test
    public void articleTaskLoadsOneArticle() {
        NewsArticle article = (NewsArticle) await(l -> new GetNewsArticleTask(302, l).execute());

        assertEquals("Luigi's Pizza turns 20", article.getTitle());
        assertEquals(1, article.getLicensee().getId());
    }

    @Test
    public void eventsTaskListsComingEventsAndEventTaskLoadsOne() {
        ResponseWrapper<Event> events = (ResponseWrapper<Event>) await(l -> new GetEventsTask(20, 1, l).execute());
        Event fair = (Event) await(l -> new GetEventTask(201, l).execute());

        // 201 to 203: 204 is in another city, 205 belongs to a cause, 206 is over
        assertEquals(3, events.getResultsCount());
        // Without a sort parameter, events come in ascending start_at order, so the farmers market
        // must start earliest of the three.
        assertEquals("Farmers market", events.getResults().get(0).getTitle());
        assertEquals("Springfield Street Fair", fair.getTitle());
    }

    @Test
    public void departmentsAndCouncilsTasksListTheCityOffices() {
        List<Department> departments = (List<Department>) await(l -> new GetDepartmentsTask(20, l).execute());
        List<Council> councils = (List<Council>) await(l -> new GetCouncilsTask(20, l).execute());

        // Departments and councils come back as plain lists, filtered to the chosen city.
        assertEquals(2, departments.size());
        assertEquals("Springfield City Hall", departments.get(0).getLicensee().getDirectoryName());
        assertEquals("#8E24AA", councils.get(0).getColor());
        // Councils go through the same renderer as departments, so each one also carries its
        // rendered licensee.
        assertEquals(8, councils.get(0).getLicensee().getId());
    }
}
